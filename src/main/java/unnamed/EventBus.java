package unnamed;

/**
 * The event bus that OrientationEvent can be handed (setBus). Nothing is posted to it.
 */
public class EventBus {
}
