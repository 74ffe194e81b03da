// Stand-in for the Android host's part at process start under Robolectric, which uses this class
// in place of GameApplication. Android starts the app in a new process and creates the
// manifest's content providers before Application.onCreate; Robolectric reuses one JVM and
// creates no providers and signs no package, so this first puts every static field of the app and its stand-ins back
// to its value at class load (as a new process would have it), signs the package, then creates
// the providers.
package com.yy;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class TestGameApplication extends GameApplication {
    private static final String[] HOST_PACKAGES = {"android", "androidx", "org.robolectric",
            "org.junit", "com.android.installreferrer", "com.google.android.finsky",
            "com.google.android.a", "a.a"};
    private static final Map<Field, Object> sInitialValues = new LinkedHashMap<Field, Object>();
    private boolean providersCreated;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        newProcess();
        if (providersCreated) {
            // A later start on the same Robolectric application (a test's restart): the
            // providers, which are not part of the app's static state, are there already.
            super.onCreate();
            return;
        }
        providersCreated = true;
        Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
                .signatures = new Signature[]{new Signature(getPackageName().getBytes())};
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name))
                        .create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Gives every static field of the app's classes its value at class load again; collections
     * kept there are emptied.
     */
    public static void newProcess() {
        if (sInitialValues.isEmpty()) {
            recordInitialValues();
        }
        try {
            for (Map.Entry<Field, Object> entry : sInitialValues.entrySet()) {
                Object value = entry.getValue();
                // Unlike a new process, a collection filled at class load comes back empty, and
                // other objects keep any state they gained.
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                }
                if (!Modifier.isFinal(entry.getKey().getModifiers())) {
                    entry.getKey().set(null, value);
                }
            }
            // FileProvider's roots, kept per authority, name the old process's storage folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void recordInitialValues() {
        List<String> names = new ArrayList<String>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File root = new File(entry);
            if (root.isDirectory()) {
                listClasses(root, "", names);
            }
        }
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name, true, TestGameApplication.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) || field.isSynthetic() || cls == TestGameApplication.class) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (!Modifier.isFinal(mod) || value instanceof Collection || value instanceof Map) {
                        sInitialValues.put(field, value);
                    }
                }
            } catch (Throwable e) {
                // A class the sandbox can not load holds no state of the app's.
            }
        }
    }

    private static void listClasses(File dir, String pkg, List<String> names) {
        for (String host : HOST_PACKAGES) {
            if (pkg.equals(host + ".")) {
                return;
            }
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listClasses(file, pkg + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(pkg + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
