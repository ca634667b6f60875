package fr.norroto.library;

/**
 * <p>ApplicationListener.</p>
 *
 */
public interface ApplicationListener
{
    /**
     * Invoked when an event has been taken charge of.
     * @param event
     */
    void applicationChanged(ApplicationEvent event);
}
