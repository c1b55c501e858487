package com.cydero.unity;

import android.util.Pair;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is used to manage events to send to Unity.
 * the idea here is to queue events if the listener is not set in Unity. As soon
 * as the listener is ready, then all the events get sent
 */
public class PendingEventManager {

    //Unity's message-passing uses named GameObjects
    //These need to match what is defined in Unity
    private static final String OBJ_CYDERO_PLATFORM = "CyderoPlatform";
    private static final String OBJ_CYDERO_MESSAGING_PLATFORM = "CyderoMessagingPlatform";

    /**
     * Each set is guarded by synchronizing on the set itself. Because these are sets, an identical
     * message and payload queued twice is delivered once, and delivery order is not queue order.
     */
    private static final Set<Pair<String,String>> pendingEventsForUnity = new HashSet<>();
    private static final Set<Pair<String,String>> pendingMessagingEventsForUnity = new HashSet<>();

    public static void addEventsForUnity(String message, String payload) {
        addEvent(OBJ_CYDERO_PLATFORM, message, payload, pendingEventsForUnity);
    }

    public static void addMessagingEventsForUnity(String message, String payload) {
        addEvent(OBJ_CYDERO_MESSAGING_PLATFORM, message, payload, pendingMessagingEventsForUnity);
    }

    /**
     * Sends every queued event. Events are queued until this method is called
     * and the listeners are in place.
     */
    public static void sendPendingEvents() {
        // Unity-platform events are delivered before messaging events.
        sendEvents(OBJ_CYDERO_PLATFORM, pendingEventsForUnity);
        sendEvents(OBJ_CYDERO_MESSAGING_PLATFORM, pendingMessagingEventsForUnity);
    }

    private static void addEvent(final String gameObjectName, final String message,
                                 final String payload, final Set<Pair<String, String>> events) {
        // Once Unity reports ready, events skip the queues and are sent at once. The check is made
        // under the queue's lock, so an event queued just before ready is still in the flush.
        synchronized (events) {
            if (UnitySupport.getCyderoPlatformReady()) {
                UnitySupport.invokeSendMessage(gameObjectName, message, payload);
            } else {
                events.add(new Pair<>(message, payload));
            }
        }
    }

    private static void sendEvents(final String gameObjectName, final Set<Pair<String, String>> events) {
        synchronized (events) {
            // Sending and clearing happen under the same lock, so an event added while a flush
            // runs waits and is kept for a later flush.
            for (Pair<String, String> event : events) {
                UnitySupport.invokeSendMessage(gameObjectName, event.first, event.second);
            }
            events.clear();
        }
    }
}
