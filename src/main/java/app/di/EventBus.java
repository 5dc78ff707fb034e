/*
 * Records event handlers for each event type, each paired with the executor it should run on.
 * Subscribing creates the map for a type the first time that type is used, then puts the handler
 * into it. The two-argument form uses the bus's default executor. The outer map is a plain
 * HashMap, guarded by synchronizing the three-argument subscribe, while each inner map is a
 * ConcurrentHashMap.
 */
package app.di;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

/**
 * An event bus that keeps its subscribers and their executors per event type
 */
public class EventBus implements Publisher, Subscriber {

	public final Executor executor;
	public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers;
	public Queue<Event<?>> pendingEvents;

	public EventBus(Executor executor) {
		this.subscribers = new HashMap<>();
		this.pendingEvents = new ArrayDeque<>();
		this.executor = executor;
	}

	@Override
	public synchronized <T> void subscribe(Class<T> eventType, Executor executor, EventHandler<? super T> subscriber) {
		Objects.requireNonNull(eventType);
		Objects.requireNonNull(subscriber);
		Objects.requireNonNull(executor);
		if (!subscribers.containsKey(eventType)) {
			subscribers.put(eventType, new ConcurrentHashMap<>());
		}

		@SuppressWarnings("unchecked") // the subscribers can only be inserted via this method
		EventHandler<Object> eventSubscriber = (EventHandler<Object>) subscriber;
		// The handler is the map key, so subscribing the same handler again for a type replaces
		// its executor instead of adding a second entry.
		subscribers.get(eventType).put(eventSubscriber, executor);
	}

	@Override
	public <T> void subscribe(Class<T> eventType, EventHandler<? super T> subscriber) {
		// Delegates to the synchronized overload, so this path takes the same lock and null
		// checks.
		this.subscribe(eventType, executor, subscriber);
	}
}
