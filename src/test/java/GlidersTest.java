/*
 * Checks Gliders' keys, scrollers and drawing with no window by subclassing it as Recorder, whose
 * drawing calls log rectangle corners and label texts and count lines and backgrounds. setUp
 * builds a new sketch with a fixed random seed for each test, press and pressCoded call keyPressed
 * directly, and frame runs one draw(). Helpers turn recorded rectangles back into grid cells, the
 * moves between them, runs of equal moves and the period of a glider's head steps, which the tests
 * compare across key presses.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

/**
 * The keys and scrollers on Gliders as setup() leaves it, with no display: the drawing calls that
 * draw() makes are recorded instead, so the cells are seen where the program draws them.
 */
public class GlidersTest{
	
	// The moves that Cell's comment gives: 0=up, 2=right, 4=down, 6=left, diagonals between.
	static final int[][] DIRECTIONS = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};
	
	/**
	 * Each rectangle is kept only as its integer top-left corner, which is all cells() needs;
	 * fill, stroke and noStroke do nothing, so draw() runs without a renderer.
	 */
	static class Recorder extends Gliders{
		List<int[]> rects = new ArrayList<>();
		List<String> texts = new ArrayList<>();
		int lines;
		int backgrounds;
		public void rect(float x, float y, float w, float h){ rects.add(new int[]{(int)x, (int)y}); }
		public void text(String s, float x, float y, float w, float h){ texts.add(s); }
		public void line(float x1, float y1, float x2, float y2){ lines++; }
		public void background(int rgb){ backgrounds++; }
		public void fill(int rgb){}
		public void stroke(int rgb){}
		public void noStroke(){}
	}
	
	Recorder sketch;
	
	@Before
	public void setUp(){
		sketch = new Recorder();
		// A fixed seed makes the random gliders the same in every run, so asserts such as twoRuns
		// < 25 do not flake.
		sketch.randomSeed(1);
		sketch.width = 800;
		sketch.height = 650;
		sketch.setupControls();
		sketch.setSize();
		// makeGliders comes after setSize because moves() expects each new glider's tail at the
		// centre cell noColumns/2, noRows/2.
		sketch.makeGliders();
	}
	
	void press(char key){
		sketch.key = key;
		sketch.keyPressed();
	}
	
	/**
	 * Arrow keys arrive with key set to CODED and the arrow in keyCode, so keyCode must be set
	 * before press() calls keyPressed.
	 */
	void pressCoded(int keyCode){
		sketch.keyCode = keyCode;
		press((char)PApplet.CODED);
	}
	
	/** One frame of draw(): where it puts its rectangles. */
	String frame(){
		sketch.rects.clear();
		sketch.texts.clear();
		sketch.lines = 0;
		sketch.backgrounds = 0;
		sketch.draw();
		// Two frames compare equal only if every rectangle sits at the same place in the same
		// order.
		return Arrays.deepToString(sketch.rects.toArray());
	}
	
	/** The grid cells of a glider where its draw() puts them, head first. */
	List<int[]> cells(Gliders.Glider glider){
		sketch.rects.clear();
		glider.draw();
		List<int[]> cells = new ArrayList<>();
		for (int[] rect : sketch.rects){
			// Pixel corners map back to grid cells: for instance, with gridSize 10 and xOffset 5,
			// a rectangle at x 125 lies in column 12.
			cells.add(new int[]{(rect[0] - sketch.xOffset)/sketch.gridSize, (rect[1] - sketch.yOffset)/sketch.gridSize});
		}
		return cells;
	}
	
	/** The direction that leads from a to the next cell b, over the grid's wrap; -1 if b is no neighbour. */
	int move(int[] a, int[] b){
		int dx = b[0] - a[0];
		int dy = b[1] - a[1];
		// A step of more than one cell can only be a wrap across an edge: with 80 columns, going
		// from column 79 to column 0 gives dx -79, and adding 80 makes it 1, a move right.
		if (Math.abs(dx) > 1) dx -= Integer.signum(dx)*sketch.noColumns;
		if (Math.abs(dy) > 1) dy -= Integer.signum(dy)*sketch.noRows;
		for (int d = 0; d < 8; d++){
			if (DIRECTIONS[d][0] == dx && DIRECTIONS[d][1] == dy) return d;
		}
		// This also covers b being the same cell as a, since DIRECTIONS has no 0, 0 entry.
		return -1;
	}
	
	/** A new glider's DNA as its cells show it: the moves from its tail, at the centre, to its head. */
	List<Integer> moves(Gliders.Glider glider){
		List<int[]> cells = cells(glider);
		assertArrayEquals(new int[]{sketch.noColumns/2, sketch.noRows/2}, cells.get(cells.size() - 1));
		List<Integer> moves = new ArrayList<>();
		// Walks backwards from the tail to the head, so the list is in the order the glider was
		// built from the centre.
		for (int i = cells.size() - 1; i > 0; i--){
			moves.add(move(cells.get(i), cells.get(i - 1)));
		}
		assertFalse(moves.contains(-1));
		return moves;
	}
	
	int runs(List<Integer> moves){
		// Counts stretches of equal consecutive moves: 2, 2, 3, 3, 2 gives 3; an empty list still
		// gives 1.
		int runs = 1;
		for (int i = 1; i < moves.size(); i++){
			if (!moves.get(i).equals(moves.get(i - 1))) runs++;
		}
		return runs;
	}
	
	/** The shortest period of a glider's steps: its DNA length, for random DNA. */
	int period(Gliders.Glider glider){
		List<Integer> steps = new ArrayList<>();
		int[] head = cells(glider).get(0);
		for (int i = 0; i < 200; i++){
			glider.update();
			int[] next = cells(glider).get(0);
			steps.add(move(head, next));
			head = next;
		}
		int period = 1;
		while (!steps.subList(period, 200).equals(steps.subList(0, 200 - period))) period++;
		return period;
	}
	
	@Test
	public void enterPausesAndResumes(){
		// Gliders move every frame, so two running frames differ; while paused they match.
		assertNotEquals(frame(), frame());
		press(PApplet.ENTER);
		assertEquals(frame(), frame());
		press(PApplet.ENTER);
		assertNotEquals(frame(), frame());
	}
	
	@Test
	public void spaceStepsEveryGliderOnceAlongItsPath(){
		List<List<int[]>> before = new ArrayList<>();
		for (Gliders.Glider glider : sketch.gliders) before.add(cells(glider));
		press(' ');
		for (int g = 0; g < sketch.gliders.length; g++){
			List<int[]> after = cells(sketch.gliders[g]);
			assertEquals(15, after.size());
			// After one step the head has moved to a neighbouring cell, and every other cell has
			// taken the place of the one ahead of it, so the old tail drops off and the length
			// stays 15.
			assertNotEquals(-1, move(before.get(g).get(0), after.get(0)));
			for (int i = 0; i < 14; i++){
				assertArrayEquals(before.get(g).get(i), after.get(i + 1));
			}
		}
	}
	
	@Test
	public void rMakesRandomGlidersAndBBidirectionalOnes(){
		Gliders.Glider[] old = sketch.gliders;
		press('r');
		assertNotSame(old, sketch.gliders);
		assertEquals(25, sketch.gliders.length);
		int twoRuns = 0;
		for (Gliders.Glider glider : sketch.gliders){
			if (runs(moves(glider)) <= 2) twoRuns++;
		}
		// Random DNA must give some gliders more than two runs of moves, while after 'b' every
		// glider has at most two.
		assertTrue(twoRuns < 25);
		press('b');
		for (Gliders.Glider glider : sketch.gliders){
			assertTrue(runs(moves(glider)) <= 2);
		}
	}
	
	@Test
	public void cClearsTheGliders(){
		press('c');
		assertNull(sketch.gliders);
		frame();
		// With no gliders, only three rectangles are drawn.
		assertEquals(3, sketch.rects.size());
	}
	
	@Test
	public void gShowsAndHidesTheGridButNotWhileTracing(){
		press('g');
		frame();
		// One line per row boundary and one per column boundary, both outer edges included.
		assertEquals(sketch.noRows + 1 + sketch.noColumns + 1, sketch.lines);
		press('g');
		frame();
		assertEquals(0, sketch.lines);
		press('t');
		press('g');
		frame();
		assertEquals(0, sketch.lines);
	}
	
	@Test
	public void tLeavesTrailsWhileThereAreGliders(){
		press('t');
		frame();
		assertEquals(0, sketch.backgrounds);
		press('c');
		frame();
		// With the gliders cleared, the background is painted again even though trailing was
		// switched on.
		assertEquals(1, sketch.backgrounds);
		press('r');
		press('t');
		frame();
		assertEquals(1, sketch.backgrounds);
	}
	
	@Test
	public void nAndLGiveEachGliderARandomSizeUpToTheScrollers(){
		frame();
		assertEquals(Arrays.asList(" No Gliders: 25", " No Cells: 15", " DNA Length: 100"), sketch.texts);
		press('n');
		press('l');
		frame();
		assertEquals(Arrays.asList(" No Gliders: 25", " Max No Cells: 15", " Max DNA Length: 100"), sketch.texts);
		press('r');
		Set<Integer> sizes = new HashSet<>();
		Set<Integer> periods = new HashSet<>();
		for (Gliders.Glider glider : sketch.gliders){
			sizes.add(cells(glider).size());
			periods.add(period(glider));
		}
		// With 'n' and 'l' on, glider lengths and periods vary per glider within 1 to 15 cells and
		// 1 to 100 steps, the values shown on the scrollers.
		assertTrue(sizes.size() > 1 && sizes.stream().allMatch(size -> size >= 1 && size <= 15));
		assertTrue(periods.size() > 1 && periods.stream().allMatch(period -> period >= 1 && period <= 100));
		press('n');
		press('l');
		frame();
		assertEquals(Arrays.asList(" No Gliders: 25", " No Cells: 15", " DNA Length: 100"), sketch.texts);
	}
	
	@Test
	public void plusAndMinusResizeTheGridAndKeepARowAndAColumn(){
		press('+');
		assertEquals(11, sketch.gridSize);
		assertTrue(sketch.showGrid);
		assertNull(sketch.gliders);
		// Even after 1000 enlargements the grid must keep at least one row and one column, and
		// gliders made on it must stay inside it.
		for (int i = 0; i < 1000; i++) press('+');
		frame();
		assertTrue(sketch.noRows >= 1 && sketch.noColumns >= 1);
		press('r');
		for (int i = 0; i < 10; i++) frame();
		for (Gliders.Glider glider : sketch.gliders){
			for (int[] cell : cells(glider)){
				assertTrue(cell[0] >= 0 && cell[0] < sketch.noColumns && cell[1] >= 0 && cell[1] < sketch.noRows);
			}
		}
		press('-');
		assertNull(sketch.gliders);
		for (int i = 0; i < 1000; i++) press('-');
		// Shrinking stops at a gridSize of 1.
		assertEquals(1, sketch.gridSize);
	}
	
	@Test
	public void arrowsOverAScrollerSetTheNextGlidersWithinItsRange(){
		// The mouse sits over the scroller for the number of gliders; together these five presses
		// take it from 25 to 35, and changing it clears the current gliders until 'r' makes new
		// ones.
		sketch.mouseX = 80;
		sketch.mouseY = 634;
		pressCoded(PApplet.RIGHT);
		pressCoded(PApplet.UP);
		pressCoded(PApplet.UP);
		pressCoded(PApplet.LEFT);
		pressCoded(PApplet.DOWN);
		frame();
		assertEquals(35, sketch.noGliders);
		assertNull(sketch.gliders);
		press('r');
		assertEquals(35, sketch.gliders.length);
		for (int i = 0; i < 10; i++) pressCoded(PApplet.UP);
		frame();
		// The value is clamped to the range 1 to 100.
		assertEquals(100, sketch.noGliders);
		for (int i = 0; i < 20; i++) pressCoded(PApplet.DOWN);
		frame();
		assertEquals(1, sketch.noGliders);
		sketch.mouseX = 240;
		pressCoded(PApplet.UP);
		sketch.mouseX = 100;
		sketch.mouseY = 635;
		pressCoded(PApplet.UP);
		frame();
		// With the mouse at x 240, or at y 635, the presses leave noGliders at 1.
		assertEquals(1, sketch.noGliders);
	}
	
}
