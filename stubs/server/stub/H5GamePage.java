package stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * STAND-IN of the H5 game's web server (not a real game): serves the small game page
 * stubs/server/h5/index.html at the address FusionApi's h5/get_game_url gives.
 */
public class H5GamePage implements StubServer.Handler {
    static final String HOST = "h5-game.primary.example";

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        if (!request.path.equals("/index.html")) {
            return StubServer.Reply.notFound();
        }
        byte[] page = Files.readAllBytes(Paths.get("stubs/server/h5/index.html"));
        return new StubServer.Reply(200, "text/html; charset=utf-8", new String(page, StandardCharsets.UTF_8));
    }
}
