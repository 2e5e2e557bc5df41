package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for androidx.databinding.DataBindingUtil (the data-binding runtime, which no registry
 * serves). Only setContentView is provided; the binding classes are the app's own, found by the
 * name data binding gives them.
 */
public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    /**
     * Sets the layout as the activity's content and returns its binding: the class
     * {@code <package>.databinding.<LayoutName>Binding} (activity_category gives
     * ActivityCategoryBinding), built by its static {@code bind(View)} on the layout's root view.
     */
    @SuppressWarnings("unchecked")
    public static <T> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);

        StringBuilder className = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        className.append("Binding");

        try {
            Class<?> bindingClass = Class.forName(className.toString(), true,
                    activity.getClassLoader());
            return (T) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Binding " + className + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + className + " with bind(View)", e);
        }
    }
}
