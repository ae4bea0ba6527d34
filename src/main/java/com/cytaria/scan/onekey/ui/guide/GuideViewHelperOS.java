/*
 * Puts a full-window guide overlay over an activity. Target views are registered on a GuideViewOS
 * by step key through chained calls. show waits for the decor view's next global layout before
 * adding the overlay, so the targets are already measured and placed when it first draws.
 */
package com.cytaria.scan.onekey.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class GuideViewHelperOS {
    public GuideViewOS mGuideViewOS;
    public ViewGroup rootView;

    public Context context;

    public GuideViewHelperOS(Activity activity) {
        // The decor view is the window's top-level view, so id lookups reach every view in the
        // window and the overlay added here covers all of it.
        this.rootView = (ViewGroup) activity.getWindow().getDecorView();
        this.context = activity;
        this.mGuideViewOS = new GuideViewOS(this.context);
    }

    //展示所有提示View
    private void showAll() {
        // Filling the decor view gives the overlay the window's origin, so GuideViewOS can draw at
        // window coordinates.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.rootView.addView(this.mGuideViewOS, layoutParams);
    }
    /**
     * 添加要显示提示文案的View
     */
    public GuideViewHelperOS addView(View view, int key) {
        this.mGuideViewOS.setView(view, key);
        return this;
    }
    /**
     * 添加要显示提示文案的View
     */
    public GuideViewHelperOS addView(int viewId, int key) {
        // With no matching id the key maps to null, and onDraw then draws no bitmaps for that
        // step.
        View view = this.rootView.findViewById(viewId);
        this.mGuideViewOS.setView(view, key);

        return this;
    }

    public GuideViewHelperOS dismiss(GuideViewOS.OnDismissListener listener) {
        this.mGuideViewOS.setOnDismissListener(listener);
        return this;
    }

    public GuideViewHelperOS listenter() {
        // Without this call the clickable overlay absorbs taps but never advances or dismisses.
        this.mGuideViewOS.setOnClickListener(mGuideViewOS);
        return this;
    }


    public void show() {
        //先监听rootView的视图树，调用一次onGlobalLayout()之后remove本身，因为这个只需要被调用一次
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only removeGlobalOnLayoutListener exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    GuideViewHelperOS.this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    GuideViewHelperOS.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                GuideViewHelperOS.this.showAll();
            }
        });
    }

}
