package gdxtest;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

/**
 * Runs a game on the headless backend in a 480 x 800 portrait screen, with a mock GL that lets
 * shaders, textures and fonts be built, and drives its stages from the test thread.
 */
public class Headless {

    public static HeadlessApplication app;
    private static Thread loop;
    /** paths the promotion server was asked for */
    public static final List<String> requests = new CopyOnWriteArrayList<String>();
    private static HttpServer server;
    /** what the promotion server answers in place of the files in stubs/, by path */
    public static final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();

    /** Serves ../../stubs on 127.0.0.1 and points the games' promotion address at it. */
    public static void startPromoServer() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                requests.add(path);
                File file = new File("../../stubs" + path);
                // A body set in served wins over the file. An empty body counts as missing and
                // gets 404.
                byte[] body = served.containsKey(path) ? served.get(path) : file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                // A length of -1 sends no body at all. A length of 0 would start a chunked
                // response.
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        // This is set on every call, so it undoes stopPromoServer. The server is created once and
        // kept for later tests.
        System.setProperty("crosspromo.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/crossPromo/");
    }

    /** A promotion address where nothing listens. */
    public static void stopPromoServer() {
        System.setProperty("crosspromo.url", "http://127.0.0.1:1/crossPromo/");
    }

    public static void start(ApplicationListener game) {
        // The previous game ends first, so app and loop always refer to the one running game.
        stop();
        app = new HeadlessApplication(game) {
            @Override
            protected void mainLoop() {
                // Recorded so that stop can join this thread.
                loop = Thread.currentThread();
                GL20 gl = mock(GL20.class);
                when(gl.glCreateShader(anyInt())).thenReturn(1);
                when(gl.glCreateProgram()).thenReturn(1);
                // a texture with a handle is one that dispose() releases
                when(gl.glGenTexture()).thenReturn(1);
                // Status 1 in index 0 of the third argument marks every shader compiled and every
                // program linked.
                doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
                doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
                // This is set before super.mainLoop calls the game's create, so create already
                // sees the mock GL and the 480 x 800 size.
                Gdx.gl = Gdx.gl20 = gl;
                // Every call other than the size goes to the backend's own graphics.
                Graphics screen = mock(Graphics.class, withSettings().defaultAnswer(delegatesTo(graphics)));
                doReturn(480).when(screen).getWidth();
                doReturn(800).when(screen).getHeight();
                Gdx.graphics = screen;
                super.mainLoop();
            }
        };
    }

    /** Forgets the saved progress: the next start is a first run. */
    public static void clearPreferences() {
        new File(System.getProperty("user.home"), ".prefs/stngsfllwrds").delete();
    }

    /** Ends the running game, as closing its window does. */
    public static void stop() {
        if (app != null) {
            app.exit();
            try {
                // This waits at most 10 s. app is cleared even if the loop is still running.
                loop.join(10000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            app = null;
        }
    }

    /** Runs on the render thread between two frames and returns what it returns. */
    public static <T> T call(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<T>(callable);
        app.postRunnable(task);
        // Fails with TimeoutException after 20 s. An exception thrown by the callable comes back
        // wrapped in ExecutionException.
        return task.get(20, TimeUnit.SECONDS);
    }

    public static void run(Runnable runnable) throws Exception {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * The condition runs on the render thread every 20 ms. A failing check after 30 s throws, and
     * each check may itself wait up to 20 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Lets the game render for a while, so that actions run. */
    public static void frames(long millis) throws Exception {
        Thread.sleep(millis);
        // Returns only once the render thread has taken posted runnables again, so the frames
        // rendered during the sleep are done.
        call(() -> true);
    }

    /**
     * The last pressed point, which release lifts. release needs a press before it.
     */
    private static Vector2 point;

    /** Presses the first actor and drags through the others, as a finger does, without lifting it. */
    public static void press(Stage stage, Actor... actors) {
        for (int i = 0; i < actors.length; i++) {
            // The centre of the actor, in screen coordinates as touch events take them, truncated
            // to whole pixels.
            point = stage.stageToScreenCoordinates(actors[i].localToStageCoordinates(
                    new Vector2(actors[i].getWidth() / 2, actors[i].getHeight() / 2)));
            // Pointer 0 throughout, so the drag continues the same touch.
            if (i == 0) stage.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
            else stage.touchDragged((int) point.x, (int) point.y, 0);
            // act(0) lets listeners react without advancing actions in time.
            stage.act(0);
        }
    }

    public static void release(Stage stage) {
        stage.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        stage.act(0);
    }

    /** A press through the actors, then the finger lifted: a tap when there is one actor. */
    public static void drag(Stage stage, Actor... actors) {
        press(stage, actors);
        release(stage);
    }

    /** The button or label showing that text, anywhere under the group. */
    public static Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            // A TextButton is matched on its text as a String, a Label on its character sequence.
            if (actor instanceof TextButton && text.equals(((TextButton) actor).getText().toString())
                    || actor instanceof Label && text.contentEquals(((Label) actor).getText())) return actor;
            // The search is depth-first in child order: the first match wins, and null means none.
            if (actor instanceof Group && find((Group) actor, text) != null) return find((Group) actor, text);
        }
        return null;
    }
}
