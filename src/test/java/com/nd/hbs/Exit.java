package com.nd.hbs;

import java.security.Permission;

/** For tests of the app's exits: System.exit becomes an exception while an action runs, and its status is returned. */
public final class Exit {

    public interface Action {
        void run() throws Exception;
    }

    private static final class Trapped extends SecurityException {
        final int status;

        Trapped(int status) {
            this.status = status;
        }
    }

    /** The status the action exits with, or -1 when it does not exit. */
    public static int status(Action action) throws Exception {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new Trapped(status);
            }
        });
        try {
            action.run();
            return -1;
        } catch (Exception e) {
            for (Throwable c = e; c != null; c = c.getCause()) {
                if (c instanceof Trapped) {
                    return ((Trapped) c).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
