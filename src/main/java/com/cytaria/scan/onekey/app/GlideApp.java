/*
 * A static entry point to Glide in which each method forwards straight to the Glide static method
 * of the same name. The with overloads cast the returned request manager to GlideRequests. Those
 * casts succeed only when Glide hands out GlideRequests instances; otherwise they throw
 * ClassCastException. Callers therefore get the typed request API without casting themselves. The
 * init, tearDown and cache-directory methods add no behaviour of their own.
 */
package com.cytaria.scan.onekey.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public final class GlideApp {
    @Deprecated
    @SuppressLint({"VisibleForTests"})
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint({"VisibleForTests"})
    public static void init(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint({"VisibleForTests"})
    public static void tearDown() {
        Glide.tearDown();
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(FragmentActivity fragmentActivity) {
        return (GlideRequests) Glide.with(fragmentActivity);
    }

    /**
     * This overload accepts the platform android.app.Fragment; the one below it takes the androidx
     * Fragment.
     */
    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * Lets code that holds only a View start a request without looking up its activity or
     * fragment.
     */
    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
