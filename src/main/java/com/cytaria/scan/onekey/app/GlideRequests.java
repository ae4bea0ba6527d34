/*
 * Adds nothing of its own. The constructor passes Glide, the lifecycle, the tree node and the
 * context straight to RequestManager, so it behaves exactly like a plain RequestManager.
 */
package com.cytaria.scan.onekey.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The RequestManager GlideApp hands out, as Glide's annotation processor would write it.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
