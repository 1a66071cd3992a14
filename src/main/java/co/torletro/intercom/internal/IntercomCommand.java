package co.torletro.intercom.internal;

/**
 * One call to the Intercom API, kept in the queue until it has been sent. Stored as JSON with its
 * class name in "_class" (see tape.GsonFactory), so subclasses hold plain data fields only.
 */
public abstract class IntercomCommand {
    /**
     * The API path, relative to the Intercom endpoint, that the body is posted to.
     */
    public abstract String getPath();

    /**
     * The object sent as the JSON body.
     */
    public abstract Object getBody();
}
