package com.bugsnag.android;

import android.support.annotation.NonNull;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;

/**
 * BugsnagException is an alternative form of {@link Throwable} whose name, message and
 * stacktrace are supplied explicitly. Every call is wrapped in SafeDK measurement and
 * becomes a no-op when the Bugsnag SDK has been disabled through SafeDK.
 */
@ThreadSafe
public class BugsnagException extends Throwable {
    private static final long serialVersionUID = 5068182621179433346L;
    private String name;
    private String type;

    // Logs the constructor call and starts SafeDK measurement; false when the SDK is disabled
    private static boolean measureConstructor() {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/StackTraceElement;)V");
        return DexBridge.startMeasureIfSDKEnabled("com.bugsnag.android|Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/StackTraceElement;)V");
    }

    private static StartTimeStats currentStats() {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/StackTraceElement;)V");
        return StartTimeStats.getInstance();
    }

    private BugsnagException(String name, String message, StackTraceElement[] stacktrace, StartTimeStats bugsnagExceptionConstructorStats) {
        // A constructor call must come first, so the measurement is started inside the argument
        // expression and stopped only after the chained constructor has finished.
        this(name, message, stacktrace, measureConstructor());
        bugsnagExceptionConstructorStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;-><init>(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/StackTraceElement;)V");
    }

    private BugsnagException(String name, String message, StackTraceElement[] stacktrace, boolean sdkEnabled) {
        // When disabled, the given message is replaced and the name and stack trace below are
        // never set. The stack trace stays the one Throwable recorded at construction.
        super(sdkEnabled ? message : "SafeDK: SDK com.bugsnag.android has been disabled");
        if (!sdkEnabled) {
            return;
        }

        // Overwrites the stack trace Throwable captured for this constructor with the supplied
        // frames.
        super.setStackTrace(stacktrace);
        this.name = name;
    }

    /**
     * Creates a new BugsnagException.
     *
     * @param name    the name representing this particular error
     * @param message the message associated with this exception
     * @param stacktrace the stacktrace, where each line is an array element
     */
    public BugsnagException(@NonNull String name, @NonNull String message, @NonNull StackTraceElement[] stacktrace) {
        // currentStats() is evaluated before measureConstructor(), so the stats instance is
        // fetched before measurement starts.
        this(name, message, stacktrace, currentStats());
    }

    /**
     * The name of the error, e.g "NoSuchMethodException"
     */
    @NonNull
    public String getName() {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->getName()Ljava/lang/String;");
        // When disabled, no measurement is started and the caller gets an empty string instead of
        // the stored name.
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats currentStats = StartTimeStats.getInstance();
        currentStats.startMeasure("com.bugsnag.android",
                "Lcom/bugsnag/android/BugsnagException;->getName()Ljava/lang/String;");
        // Measurement covers only the plain field read. Stop is called on the same instance that
        // started it.
        String result = getNameInternal();
        currentStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->getName()Ljava/lang/String;");
        return result;
    }

    /**
     * The name of the error type
     */
    String getType() {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->getType()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats currentStats = StartTimeStats.getInstance();
        currentStats.startMeasure("com.bugsnag.android",
                "Lcom/bugsnag/android/BugsnagException;->getType()Ljava/lang/String;");
        String result = getTypeInternal();
        currentStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->getType()Ljava/lang/String;");
        return result;
    }

    /**
     * Sets the name of the error type
     */
    void setType(String type) {
        com.safedk.android.utils.Logger.d("Bugsnag|SafeDK: Execution> Lcom/bugsnag/android/BugsnagException;->setType(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.bugsnag.android")) {
            return;
        }
        StartTimeStats currentStats = StartTimeStats.getInstance();
        currentStats.startMeasure("com.bugsnag.android",
                "Lcom/bugsnag/android/BugsnagException;->setType(Ljava/lang/String;)V");
        setTypeInternal(type);
        currentStats.stopMeasure("Lcom/bugsnag/android/BugsnagException;->setType(Ljava/lang/String;)V");
    }

    /**
     * The Internal accessors skip the SDK check and the measurement. Callers that are already
     * inside a measured call can use them without timing the same work twice.
     */
    @NonNull
    public String getNameInternal() {
        return name;
    }

    String getTypeInternal() {
        return type;
    }

    void setTypeInternal(String type) {
        this.type = type;
    }
}
