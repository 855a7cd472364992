/*
 * Tests EventBus timing: post only queues a message, and render hands queued messages to the
 * listeners in the order they were added. A listener that returns true consumes the message, so
 * later listeners never see it. GL and the application are replaced before each test by proxies
 * that answer every call with null, so the bus runs without a window.
 */
package app.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class EventBusTest {

    private final List<String> seen = new ArrayList<>();

    @Before
    public void noScreen() {
        // No window in a test: GL and the application only need to take the calls.
        Gdx.gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> null);
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[]{Application.class}, (proxy, method, args) -> null);
    }

    @Test
    public void postedMessageReachesListenersAtTheNextFrame() {
        // The service locator must hand back the same bus on every lookup.
        EventBus bus = ServiceLocator.get().getInstance(EventBus.class);
        assertSame(bus, ServiceLocator.get().getInstance(EventBus.class));
        bus.addEventListener(e -> {
            seen.add("first " + e.getId() + " " + e.getPayload());
            return e.getId() == 1031;
        });
        // List.add returns true, so this listener also consumes every message; it is added last,
        // so no listener is skipped.
        bus.addEventListener(e -> seen.add("second " + e.getId()));

        bus.post(1031, "toast");
        bus.post(1016, null);
        // Nothing is delivered at post time.
        assertEquals(0, seen.size());

        bus.render();
        // Equal due times leave the queue in no set order; the first listener consumes 1031 only.
        seen.sort(null);
        // 1031 reached only the first listener, which consumed it; 1016 reached both.
        assertEquals(List.of("first 1016 null", "first 1031 toast", "second 1016"), seen);
        bus.dispose();
    }

    @Test
    public void deliversAtMostTenMessagesAFrame() {
        // A fresh bus built directly, not through the locator, so the first test's listeners are
        // not attached.
        EventBus bus = new EventBus();
        bus.addEventListener(e -> seen.add(String.valueOf(e.getId())));
        for (int i = 0; i < 25; i++) {
            bus.post(i, null);
        }
        bus.render();
        // With 25 queued, the renders deliver 10, 10 and then 5.
        assertEquals(10, seen.size());
        bus.render();
        bus.render();
        assertEquals(25, seen.size());
    }
}
