package app.di;

import java.util.Map;
import java.util.concurrent.Executor;

import app.events.Event;
import app.events.EventSubscriber;

/**
 * Delivers one event to one subscriber; only the entry's key is used here, never its executor.
 */
public final class EventDispatchTask implements Runnable {

	public final Map.Entry<EventSubscriber<Object>, Executor> entry;
	public final Event<?> event;

	public EventDispatchTask(Map.Entry<EventSubscriber<Object>, Executor> entry, Event<?> event) {
		this.entry = entry;
		this.event = event;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		EventSubscriber<Object> subscriber = entry.getKey();
		// The bus stores every subscriber as EventSubscriber<Object>, so widening the event type
		// to match is needed.
		Event<Object> event = (Event<Object>) this.event;
		subscriber.onEvent(event);
	}
}
