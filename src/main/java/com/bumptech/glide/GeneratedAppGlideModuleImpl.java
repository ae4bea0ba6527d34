/*
 * Connects Glide's setup to the app's MyGlideModuleOS, which Glide creates with a Context and
 * calls into while it initialises. applyOptions, registerComponents and the manifest-parsing
 * answer all pass straight to the one MyGlideModuleOS held in the field. No module classes are
 * excluded. The factory makes every RequestManager Glide builds a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.cytaria.scan.onekey.app.GlideRequests;
import com.cytaria.scan.onekey.app.MyGlideModuleOS;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's module (it can't run here, as it would
 * write GlideApp again): Glide finds this class by name, takes its options from MyGlideModuleOS
 * and makes GlideRequests for GlideApp.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The single delegate, made once in the constructor and used by all three delegating methods,
     * so any state it keeps is shared between them.
     */
    private final MyGlideModuleOS appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyGlideModuleOS();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set: Glide leaves out none of the other modules it finds.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide asks this factory each time it needs a RequestManager for a lifecycle, so
        // returning GlideRequests here lets callers cast the result to that type.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
