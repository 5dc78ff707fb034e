package app.di;

import java.util.Map;
import java.util.concurrent.Executor;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

/**
 * Delivers one event to one subscriber; only the entry's key is used here, never its executor.
 */
public final class EventDispatchTask implements Runnable {

	public final Map.Entry<EventHandler<Object>, Executor> entry;
	public final Event<?> event;

	public EventDispatchTask(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
		this.entry = entry;
		this.event = event;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		EventHandler<Object> subscriber = entry.getKey();
		// The bus stores every subscriber as EventHandler<Object>, so widening the event type
		// to match is needed.
		Event<Object> event = (Event<Object>) this.event;
		subscriber.handle(event);
	}
}
