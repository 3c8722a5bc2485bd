package app.eventbus;

import config.ComponentsConfig;

import defaults.DefaultComponentsConfig;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

/**
 * Adapter to platform-specific components. The Android implementation is looked up when the class is loaded.
 */
public abstract class Components {
    /** The Android implementation, or null if it could not be created. */
    private static final Components instance;

    /** Checks if an implementation is available. */
    public static boolean isAvailable() {
        return instance != null;
    }

    /** Return the single instance of this class. */
    public static Components getInstance() {
        return instance;
    }

    static {
        // Looper is reached through reflection so this class still loads where android.os.Looper
        // does not exist. Any lookup failure leaves the flag false.
        boolean androidMainLooperAvailable = false;
        try {
            Class<?> looperClass = Class.forName("android.os.Looper");
            Object mainLooper = looperClass.getDeclaredMethod("getMainLooper").invoke(null);
            androidMainLooperAvailable = mainLooper != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Ignore
        }

        Components c = null;
        if (androidMainLooperAvailable) {
            try {
                // Any Throwable here, including linkage errors, leaves instance null.
                // isAvailable() then reports false and class loading still succeeds.
                c = (Components) AndroidComponentsImpl.class.getConstructor().newInstance();
            } catch (Throwable e) {
                // ignore, no implementation available
            }
        }
        instance = c;
    }

    public final ComponentsConfig config;
    public final GmsHelper callbacks;

    /**
     * A DefaultComponentsConfig is stored in the ComponentsConfig-typed field.
     */
    public Components(DefaultComponentsConfig config, GmsHelper callbacks) {
        this.config = config;
        this.callbacks = callbacks;
    }
}
