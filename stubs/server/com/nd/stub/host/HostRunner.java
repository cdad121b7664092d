// Stand-in for the device that hosts the app: the Robolectric runner, with the stand-in server running on
// loopback and kept outside the sandbox (with the stand-in XMPP server), so that every test class shares them.
package com.nd.stub.host;

import com.nd.stub.server.Server;
import com.nd.stub.xmpp.XmppServer;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {
    public static final int PORT = Integer.getInteger("stub.port", 18089);
    public static final int XMPP_PORT = Integer.getInteger("xmpp.port", 15222);

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            Server.start(PORT);
            XmppServer.start(XMPP_PORT);
        } catch (java.io.IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.nd.stub.server").doNotAcquirePackage("com.google.gson")
                .doNotAcquirePackage("com.nd.stub.xmpp").build();
    }
}
