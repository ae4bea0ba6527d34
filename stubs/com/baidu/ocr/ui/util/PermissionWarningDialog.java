// Stand-in for the Baidu OCR UI's permission dialog (com.baidu.ocr.ui.util.PermissionWarningDialog):
// tells the user a permission was refused.
package com.baidu.ocr.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PermissionWarningDialog extends AlertDialog {
    public PermissionWarningDialog(Context context) {
        super(context);
        setTitle("提示");
        setMessage("权限被拒绝，请在系统设置中开启相应权限后重试");
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
