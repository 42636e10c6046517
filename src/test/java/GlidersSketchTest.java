/*
 * Runs the real Gliders sketch in a window whose sketch path is a new temporary folder, and checks
 * it from the test thread by polling. Both tests share the one sketch started in start(), and each
 * waits for more than ten frames so the sketch has set itself up first.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.event.KeyEvent;

/** The real sketch in its window, started as main starts it; it needs a display, such as Xvfb's. */
public class GlidersSketchTest{
	
	static Gliders sketch = new Gliders();
	static File folder;
	
	@BeforeClass
	public static void start() throws Exception{
		folder = Files.createTempDirectory("gliders").toFile();
		PApplet.runSketch(new String[]{"--sketch-path=" + folder, "Gliders"}, sketch);
	}
	
	static void waitFor(BooleanSupplier condition) throws InterruptedException{
		// Polls up to 600 times, 50 ms apart (about 30 seconds), then asserts once more, so a
		// condition still false by then fails the test.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
	
	@Test
	public void startsDrawingTwentyFiveGliders() throws Exception{
		waitFor(() -> sketch.frameCount > 10);
		assertEquals(800, sketch.width);
		assertEquals(650, sketch.height);
		assertNotNull(sketch.font);
		assertEquals(25, sketch.gliders.length);
	}
	
	@Test
	public void oSavesTheFrameInTheSketchFolder() throws Exception{
		waitFor(() -> sketch.frameCount > 10);
		sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, 'o', 'o', false));
		// Saved frames land in the temporary sketch folder, so exactly one file named screen-,
		// four digits and .tif must appear there.
		waitFor(() -> folder.list((dir, name) -> name.matches("screen-\\d{4}\\.tif")).length == 1);
	}
	
}
