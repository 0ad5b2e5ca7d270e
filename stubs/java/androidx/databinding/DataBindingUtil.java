// Stand-in for the data-binding runtime's DataBindingUtil (androidx.databinding runtime, not
// served; only databinding-common is). setContentView sets the layout and returns its binding,
// found the way the build tools name it: layout activity_foo_bar binds through
// <app package>.databinding.ActivityFooBarBindingImpl (or ActivityFooBarBinding when that class
// is itself concrete), made with its (DataBindingComponent, View) constructor.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class DataBindingUtil {
    private static DataBindingComponent defaultComponent;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(defaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    /** The binding of root, inflated from layoutId; an existing one is reused. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(Object component, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        String name = root.getResources().getResourceEntryName(layoutId);
        String pkg = root.getResources().getResourcePackageName(layoutId) + ".databinding.";
        StringBuilder cls = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                cls.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        cls.append("Binding");
        try {
            Class<?> type;
            try {
                type = Class.forName(pkg + cls + "Impl");
            } catch (ClassNotFoundException e) {
                type = Class.forName(pkg + cls);
                if (Modifier.isAbstract(type.getModifiers())) {
                    throw e;
                }
            }
            Constructor<?> make = type.getConstructor(DataBindingComponent.class, View.class);
            return (T) make.newInstance(component, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for layout " + name, e);
        }
    }
}
