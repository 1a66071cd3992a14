package co.torletro.intercom.internal;

import co.torletro.intercom.internal.model.User;

/**
 * Creates or updates the user on Intercom and records the time of the request.
 */
public class UpdateUserCommand extends IntercomCommand {
    /**
     * The only field, so it is all that is stored for this command besides its class name.
     */
    private User user;

    public UpdateUserCommand(User user) {
        this.user = user;
    }

    @Override
    public String getPath() {
        return "users";
    }

    @Override
    public Object getBody() {
        return user;
    }
}
