/*
 * Part of the shop back-end stand-in (stubs/server, see ServerStandIn): not the real server.
 */
package standin;

/** The endpoints of one part of the app (see its issue). */
public class BusinessArea implements Area {

    @Override
    public void register(ServerStandIn server) {
    }
}
