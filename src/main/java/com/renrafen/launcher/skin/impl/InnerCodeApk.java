/*
 * Loads a skin from an installed package by reflection. getSkinContext gives a context for that
 * package, or the app's own context when the package is this app. loadClass uses that context's
 * class loader, so loadSkin and createWidget both look their classes up in the skin package's
 * code. createWidget also passes that same skin context as the widget's second constructor
 * argument.
 */
package com.renrafen.launcher.skin.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renrafen.launcher.lib.protocol.skin.view.AbsSkinDefaultWidget;
import com.renrafen.launcher.skin.Skin;

import lib.skin.base.BaseSkin;

/**
 * A skin whose code and resources are inside an installed APK (this app's own for the default
 * skin), named skinName within that package: its code is the class <package>.Skin, its widget the
 * class <package>.SkinWidget<skinName>, both loaded by reflection.
 */
public class InnerCodeApk extends Skin {

    private final Context context;
    private final String packageName;
    private final String skinName;

    public InnerCodeApk(Context context, String packageName, String skinName) {
        this.context = context;
        this.packageName = packageName;
        this.skinName = skinName;
    }

    @Override
    public Context getSkinContext() {
        // The app's own context already carries its code and resources, so no package context is
        // built.
        if (packageName.equals(context.getPackageName())) return context;
        try {
            // CONTEXT_INCLUDE_CODE is what lets the returned context's class loader load the skin
            // package's classes; without it loadClass could not find <package>.Skin.
            return context.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            // This is unchecked and not a ReflectiveOperationException, so a missing package
            // passes unwrapped through loadSkin and createWidget to their callers.
            throw new IllegalStateException("skin package missing: " + packageName, e);
        }
    }

    @Override
    public BaseSkin loadSkin() {
        try {
            // Uses the public no-arg constructor; a missing class or an inaccessible constructor
            // becomes IllegalStateException.
            return (BaseSkin) loadClass(packageName + ".Skin").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no skin code in " + packageName, e);
        }
    }

    @Override
    public AbsSkinDefaultWidget createWidget(Context launcherContext) {
        try {
            return (AbsSkinDefaultWidget) loadClass(packageName + ".SkinWidget" + skinName)
                    .getConstructor(Context.class, Context.class).newInstance(launcherContext, getSkinContext());
        } catch (ClassNotFoundException e) {
            // A skin without its own widget class is not an error: the caller gets null instead of
            // a widget.
            return null;
        } catch (ReflectiveOperationException e) {
            // Reached when the class exists but lacks a public (Context, Context) constructor, or
            // when that constructor throws (wrapped as InvocationTargetException).
            throw new IllegalStateException("skin widget of " + skinName + " fails", e);
        }
    }

    private Class<?> loadClass(String name) throws ClassNotFoundException {
        // Passing true runs the class's static initialisers on lookup. Each call asks
        // getSkinContext again, so for another package every lookup builds a fresh package
        // context.
        return Class.forName(name, true, getSkinContext().getClassLoader());
    }
}
