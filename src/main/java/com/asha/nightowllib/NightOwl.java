/*
 * Keeps the global registries that map view classes to skin handlers and scoped attribute keys to
 * paints, along with the current mode and its observer. The static block fills both registries
 * from the built-in handlers and tables before any call. An injected inflater calls owlCollect for
 * each new view, which finds a handler by walking the view's class chain. owlNewDress and
 * owlResume walk an activity's view tree and ask each view's handler to redraw. sActivityModes
 * remembers the mode each live activity was last drawn in, so an activity left behind during a
 * switch is redrawn on return.
 */
package com.asha.nightowllib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.asha.nightowllib.handler.ISkinHandler;
import com.asha.nightowllib.handler.annotations.OwlAttr;
import com.asha.nightowllib.handler.annotations.OwlAttrScope;
import com.asha.nightowllib.handler.annotations.OwlHandle;
import com.asha.nightowllib.handler.impls.ButtonHandler;
import com.asha.nightowllib.handler.impls.ImageViewHandler;
import com.asha.nightowllib.handler.impls.ListViewHandler;
import com.asha.nightowllib.handler.impls.TextViewHandler;
import com.asha.nightowllib.handler.impls.ViewHandler;
import com.asha.nightowllib.inflater.Factory4InjectedInflater;
import com.asha.nightowllib.inflater.InjectedInflaterBase;
import com.asha.nightowllib.observer.IOwlObserver;
import com.asha.nightowllib.paint.IOwlPaint;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Day (mode 0) and night (mode 1) skins. An activity calls owlBeforeCreate before its
 * super.onCreate, so the views it inflates are collected by their handlers, owlAfterCreate after
 * setContentView and owlResume in onResume; owlNewDress switches the mode.
 */
public class NightOwl {

    private static final String TAG = "NightOwl";

    private static final HashMap<Class<?>, ISkinHandler> sHandlers = new HashMap<>();
    /**
     * Keyed by table scope plus the attribute's index in its styleable array; for example, scope
     * 2000 with index 1 gives key 2001.
     */
    private static final HashMap<Integer, IOwlPaint> sPaints = new HashMap<>();
    /** The mode that each activity's views are drawn in. */
    private static final WeakHashMap<Activity, Integer> sActivityModes = new WeakHashMap<>();
    /**
     * Builder.create replaces this instance, so mode and observer reset with it while the static
     * registries stay.
     */
    private static NightOwl sInstance = new NightOwl();

    /**
     * 0 is day and 1 is night. It also indexes the {day, night} pairs in AbsSkinHandler, so only
     * these two values work there.
     */
    private int mMode;
    private IOwlObserver mOwlObserver;

    static {
        // Runs once on class load. Later registrations for the same view class or attribute key
        // replace these.
        owlRegisterHandler(ViewHandler.class, NightOwlTable.OwlView.class);
        owlRegisterHandler(TextViewHandler.class, NightOwlTable.OwlTextView.class);
        owlRegisterHandler(ButtonHandler.class, NightOwlTable.OwlButton.class);
        owlRegisterHandler(ImageViewHandler.class, NightOwlTable.OwlImageView.class);
        owlRegisterHandler(ListViewHandler.class, NightOwlTable.OwlListView.class);
    }

    private NightOwl() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static int owlCurrentMode() {
        return sInstance.mMode;
    }

    /**
     * Puts an inflater in the activity's window and context that collects every view inflated
     * from then on.
     */
    public static void owlBeforeCreate(Activity activity) {
        Window window = activity.getWindow();
        LayoutInflater inflater = window.getLayoutInflater();
        // The inflater is already injected, for example when owlBeforeCreate is called twice, so
        // it is not wrapped again.
        if (inflater instanceof InjectedInflaterBase) {
            return;
        }
        LayoutInflater injected = Factory4InjectedInflater.newInstance(inflater, activity);
        try {
            // The window's runtime class is a subclass, so setField walks up from it until it
            // finds the class that declares the field.
            setField(window, window.getClass(), "mLayoutInflater", injected);
            // Activity inherits mInflater from ContextThemeWrapper, so the search starts at that
            // class.
            setField(activity, ContextThemeWrapper.class, "mInflater", injected);
        } catch (Exception e) {
            // A failed injection only logs. The activity still starts, but views from any inflater
            // left unreplaced are never collected.
            Log.e(TAG, "cannot inject the inflater of " + activity, e);
        }
    }

    public static void owlAfterCreate(Activity activity) {
        // Records the mode the views were collected in. Without this call owlResume finds null and
        // never redraws this activity.
        sActivityModes.put(activity, owlCurrentMode());
    }

    /** Draws the activity again if the mode changed while it was in the background. */
    public static void owlResume(Activity activity) {
        Integer mode = sActivityModes.get(activity);
        // Example: an activity is created in day (0), then night is chosen from another activity.
        // On return the stored 0 differs from 1, so the tree is redrawn.
        if (mode != null && mode != owlCurrentMode()) {
            dress(activity, owlCurrentMode());
        }
    }

    /** Switches between day and night, draws the activity in the new mode and tells the observer. */
    public static void owlNewDress(Activity activity) {
        NightOwl owl = sInstance;
        // Toggles 0 to 1 and 1 to 0; any other start value becomes its remainder modulo 2.
        owl.mMode = (owl.mMode + 1) % 2;
        dress(activity, owl.mMode);
        // The observer is told only after the tree has been redrawn.
        if (owl.mOwlObserver != null) {
            owl.mOwlObserver.onSkinChange(owl.mMode, activity);
        }
    }

    /**
     * Registers the handler for the view classes of its @OwlHandle, and the paints of the table's
     * attributes. Registering again replaces.
     */
    public static void owlRegisterHandler(Class<? extends ISkinHandler> handlerClass, Class paintTable) {
        OwlHandle handle = handlerClass.getAnnotation(OwlHandle.class);
        // Precondition: a handler without @OwlHandle names no view classes, so it is refused.
        if (handle == null) {
            throw new IllegalArgumentException(handlerClass + " has no @OwlHandle");
        }
        try {
            // Needs an accessible no-argument constructor; failure becomes the
            // IllegalArgumentException below.
            ISkinHandler handler = handlerClass.newInstance();
            for (Class<? extends View> viewClass : handle.value()) {
                sHandlers.put(viewClass, handler);
            }
            // getFields includes fields inherited from super-interfaces, so a table such as
            // OwlTextView also registers OwlView's paints again, under OwlView's scope.
            for (Field field : paintTable.getFields()) {
                OwlAttr attr = field.getAnnotation(OwlAttr.class);
                if (attr != null) {
                    // The scope comes from the interface that declares the field, not from
                    // paintTable, so every declaring interface must carry @OwlAttrScope.
                    int scope = field.getDeclaringClass().getAnnotation(OwlAttrScope.class).value();
                    // Creates a new paint instance per key; registering the same table again
                    // replaces it with one of the same class.
                    sPaints.put(scope + field.getInt(null), attr.value().newInstance());
                }
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Called by the injected inflater for each view it makes. */
    public static void owlCollect(View view, Context context, AttributeSet attrs) {
        // Collects in the current mode so the view is drawn in that mode at once.
        owlQueryHandler(view.getClass()).collect(owlCurrentMode(), view, context, attrs);
    }

    public static ISkinHandler owlQueryHandler(Class<?> viewClass) {
        // The nearest registered ancestor wins; for example, a subclass of a mapped widget class
        // uses that class's handler.
        for (Class<?> c = viewClass; c != null; c = c.getSuperclass()) {
            ISkinHandler handler = sHandlers.get(c);
            if (handler != null) {
                return handler;
            }
        }
        // Reached only after the chain ends past Object, i.e. for a class whose ancestry holds no
        // mapped class.
        return sHandlers.get(View.class);
    }

    public static IOwlPaint owlQueryPaint(int scopedAttr) {
        // Returns null for an attribute that no table registered; AbsSkinHandler then skips it.
        return sPaints.get(scopedAttr);
    }

    private static void dress(Activity activity, int mode) {
        // peekDecorView does not create the decor. Before setContentView there is none, and only
        // the mode is stored.
        View decor = activity.getWindow().peekDecorView();
        if (decor != null) {
            dressView(decor, mode);
        }
        // The mode is stored even without a decor, so owlResume treats the activity as current.
        sActivityModes.put(activity, mode);
    }

    private static void dressView(View view, int mode) {
        // Draws the parent first, then its children in index order; each view's handler decides
        // what, if anything, to redraw.
        owlQueryHandler(view.getClass()).onSkinChanged(mode, view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dressView(group.getChildAt(i), mode);
            }
        }
    }

    private static void setField(Object target, Class<?> from, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on c itself, hence the walk up the hierarchy.
        for (Class<?> c = from; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // No class in the chain declares the field; owlBeforeCreate catches and logs this.
        throw new NoSuchFieldException(name);
    }

    public static class Builder {
        private int mode;
        private IOwlObserver observer;

        /**
         * Stays 0 (day) if this is never called.
         */
        public Builder defaultMode(int mode) {
            this.mode = mode;
            return this;
        }

        /** The observer is told of every switch, with the new mode and the activity. */
        public Builder subscribedBy(IOwlObserver observer) {
            this.observer = observer;
            return this;
        }

        /** Makes the NightOwl in use; a later create replaces it. */
        public NightOwl create() {
            // Handlers and paints are static, so the new instance carries only the mode and the
            // observer.
            NightOwl owl = new NightOwl();
            owl.mMode = mode;
            owl.mOwlObserver = observer;
            sInstance = owl;
            return owl;
        }
    }
}
