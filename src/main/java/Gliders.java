/*
 * Runs a population of gliders on a wrapping grid, with three on-screen number scrollers below it.
 * Each glider is a chain of cells that start at the grid centre. Each cell steps in one of eight
 * directions, read from the glider's DNA array, and advances its own pointer through that array.
 * Every frame draw() recomputes the grid geometry from the window size and reads the scrollers;
 * any changed value sets gliders to null, so nothing moves until 'r' or 'b' calls makeGliders().
 * Cells wrap using the outer noRows and noColumns, and Glider.draw uses xOffset, yOffset and
 * gridSize, so setSize must run before gliders are built or drawn.
 */
import processing.core.PApplet;
import processing.core.PFont;

public class Gliders extends PApplet{
	
	int Width = 800;  //window width
	int Height = 600;
	int ControlHeight = 50;
	int ScrollerWidth = 160;
	int ScrollerHeight = 20;
	int noGliders = 25;
	int noCells = 15;
	int dnaLength = 100;
	int noRows;
	int noColumns;
	int gridSize = 10;
	int xOffset;
	int yOffset;
	boolean showGrid = false;
	Glider[] gliders;
	boolean bidirectional = false;
	boolean running = true;
	boolean tracing = false;
	boolean randomNoCells = false;
	boolean randomDnaLength = false;
	PFont font;
	
	IntScroller noGlidersInput;
	IntScroller noCellsInput;
	IntScroller dnaLengthInput;
	
	public void settings(){
		size(Width, Height+ControlHeight, P2D);
	}
	
	public void setup(){
		font = loadFont("SansSerif-14.vlw");
		textFont(font, 14);
		textAlign(LEFT, CENTER);
		setupControls();
		setSize();
		makeGliders();
	}
	
	public void draw(){
		// With tracing on, the background is not cleared, so cells leave trails; once gliders is
		// null it is cleared anyway.
		if (!tracing || gliders == null) background(0);
		setSize();
		if (showGrid) drawGrid();
		checkScrollers();
		if (gliders != null){
			// noGliders was just refreshed by checkScrollers; if it changed, gliders is already
			// null, so the loop never runs past the array.
			for (int i = 0; i < noGliders; i++){
				gliders[i].draw();
				if (running) gliders[i].update();
			}
		}
		noGlidersInput.draw();
		noCellsInput.draw();
		dnaLengthInput.draw();
	}
	
	public void keyPressed(){
		// Each scroller ignores the key unless it is coded, and it only changes its value for an
		// arrow key with the mouse over it.
		noGlidersInput.keyPressed();
		noCellsInput.keyPressed();
		dnaLengthInput.keyPressed();
		if (key == ENTER){
			running = !running;
		}else{
			// Space steps one generation even while paused; the return skips the letter checks
			// below.
			if (key == ' ' && gliders != null){
				for (int i = 0; i < noGliders; i++){
					gliders[i].update();
				}
				return;
			}
			if (key == 'c'){
				gliders = null;
			}else if (key == 'g' && !tracing){
				showGrid = !showGrid;
			}else if (key == 'r'){
				bidirectional = false;
				makeGliders();
			}else if (key == 'b'){
				bidirectional = true;
				makeGliders();
			}else if (key == 't'){
				tracing = !tracing;
			}else if (key == 'n'){
				if (randomNoCells) noCellsInput.setName("No Cells: ");
				else noCellsInput.setName("Max No Cells: ");
				randomNoCells = !randomNoCells;
			}else if (key == 'l'){
				if (randomDnaLength) dnaLengthInput.setName("DNA Length: ");
				else dnaLengthInput.setName("Max DNA Length: ");
				randomDnaLength = !randomDnaLength;
			}else if (key == 'o'){
				saveFrame();
			}else if (key == '+' && gridSize < width - 2 && gridSize < height - ControlHeight - 2){
				gridSize++;
				showGrid = true;
				gliders = null;
			}else if (key == '-' && gridSize > 1){
				gridSize--;
				showGrid = true;
				gliders = null;
			}
		}
	}
	
	public void setupControls(){
		// With the defaults, gap = (800-480)/4 = 80, firstX = (800-160-480)/2 = 80 and y = 600+15
		// = 615, so the scrollers sit at x = 80, 320 and 560.
		int gap = (Width - ScrollerWidth*3)/4;
		int firstX = (Width - gap*2 - ScrollerWidth*3)/2;
		int y = Height + (ControlHeight - ScrollerHeight)/2;
		noGlidersInput = new IntScroller("No Gliders: ", noGliders, 1, 100, firstX, y);
		int secondX = firstX + (ScrollerWidth + gap);
		noCellsInput = new IntScroller("No Cells: ", noCells, 1, 200, secondX, y);
		int thirdX = secondX + (ScrollerWidth + gap);
		dnaLengthInput = new IntScroller("DNA Length: ", dnaLength, 1, 200, thirdX, y);
	}
	
	public void setSize(){
		// The 2 pixels reserve a margin. For an 800x650 window with gridSize 10, noColumns = 79,
		// noRows = (650-50-2)/10 = 59, and xOffset and yOffset are both 5.
		noColumns = (width - 2)/gridSize;
		noRows = (height - ControlHeight - 2)/gridSize;
		xOffset = (width - noColumns*gridSize)/2;
		yOffset = (height - ControlHeight - noRows*gridSize)/2;
	}
	
	public void drawGrid(){
		// Lines are skipped at 3 pixels or less; noStroke then also leaves the cell rectangles
		// without outlines.
		if (gridSize > 3){
			stroke(255);
			// With the numbers above, y runs 5, 15, …, 595, which gives 60 lines around 59 rows.
			for (int y = yOffset; y < (noRows+1)*gridSize; y += gridSize){
				line(xOffset, y, xOffset+(noColumns*gridSize), y);
			}
			for (int x = xOffset; x < (noColumns+1)*gridSize; x += gridSize){
				line(x, yOffset, x, yOffset+(noRows*gridSize));
			}
		}else{
			noStroke();
		}
	}
	
	public int checkInput(IntScroller scroller, int current){
		int value = scroller.getValue();
		// Returns the scroller's value so the caller stores it; any difference discards the
		// current gliders.
		if (value != current) gliders = null;
		return value;
	}
	
	public void checkScrollers(){
		noGliders = checkInput(noGlidersInput, noGliders);
		noCells = checkInput(noCellsInput, noCells);
		dnaLength = checkInput(dnaLengthInput, dnaLength);
	}
	
	public void makeGliders(){
		gliders = new Glider[noGliders];
		for (int i = 0; i < noGliders; i++){
			int gliderColor = makeColor();
			int dnaLength = this.dnaLength;
			// random(n) yields [0, n), so after the +1 the length lies in 1..n; for example, 100
			// gives 1..100.
			if (randomDnaLength) dnaLength = parseInt(random(dnaLength)) + 1;
			int noCells = this.noCells;
			if (randomNoCells) noCells = parseInt(random(noCells)) + 1;
			gliders[i] = new Glider(noColumns/2, noRows/2, gliderColor, dnaLength, noCells, bidirectional);
		}
	}
	
	public int makeColor(){
		int[] channels = new int[3];
		// One random channel gets 200..255, the next gets 0..199 and the third gets 0..99.
		int dominant = parseInt(random(3));
		channels[dominant] = parseInt(random(56)) + 200;
		channels[(dominant+1)%3] = parseInt(random(200));  //channels have a maximum of 255
		channels[(dominant+2)%3] = parseInt(random(100));
		return color(channels[0], channels[1], channels[2]);
	}
	
	class Cell{   
		
		private int x;
		private int y;
		private int dnaPointer;
		
		public Cell(int x, int y, int dnaPointer){
			this.x = x;
			this.y = y;
			this.dnaPointer = dnaPointer;
		}
		
		/**
		 * Directions go clockwise in 45-degree steps from 0 (up, y--) through 2 (right), 4 (down)
		 * and 6 (left). Each move changes a coordinate by at most one, so the equality checks are
		 * enough to wrap at the far edge.
		 */
		public void update(int direction, int dnaLength){
			switch (direction){
				case 0:
					y--;
					break;
				case 1:
					y--;
					x++;
					break;
				case 2:
					x++;
					break;
				case 3:
					y++;
					x++;
					break;
				case 4:
					y++;
					break;
				case 5:
					y++;
					x--;
					break;
				case 6:
					x--;
					break;
				case 7:
					y--;
					x--;
					break;
			}
			if (x < 0) x = noColumns - 1;
			if (x == noColumns) x = 0;
			if (y < 0) y = noRows - 1;
			if (y == noRows) y = 0;
			dnaPointer = (dnaPointer + 1)%dnaLength;
		}
		
		public int getX(){
			return x;
		}
		
		public int getY(){
			return y;
		}
		
		public void setDnaPointer(int pointer){
			dnaPointer = pointer;
		}
		
		public int getDnaPointer(){
			return dnaPointer;
		}
		
	}
	
	class Glider{

		private int x;
		private int y;
		private int dnaLength;     
		private int[] dna;        
		private int noCells;
		private Cell[] cells;
		private int gliderColor;
		private boolean bidirectional;
		
		public Glider(int x, int y, int gliderColor, int dnaLength, int noCells, boolean bidirectional){
			this.x = x;
			this.y = y;
			this.dnaLength = dnaLength;
			this.bidirectional = bidirectional;
			makeDna();
			// makeDna runs before noCells is set because it only needs dnaLength and
			// bidirectional.
			this.noCells = noCells;
			makeCells();
			this.gliderColor = gliderColor;
		}
		
		private void makeDna(){
			dna = new int[dnaLength];
			if (bidirectional){
				makeDnaBidirectional();
			}else{
				makeDnaRandom();
			}
		}
		
		private void makeDnaRandom(){
			for (int i = 0; i < dnaLength; i++){
				dna[i] = parseInt(random(8));
			}
		}
		
		private void makeDnaBidirectional(){
			// switchPoint lies in 0..dnaLength-1; at 0 every gene is secondGene, and the two genes
			// may be equal.
			int switchPoint = parseInt(random(dnaLength));
			int firstGene = parseInt(random(8));
			int secondGene = parseInt(random(8));
			for (int i = 0; i < dnaLength; i++){
				if (i < switchPoint){
					dna[i] = firstGene;
				}else{
					dna[i] = secondGene;
				}
			}
		}
		
		private void makeCells(){
			cells = new Cell[noCells];
			for (int i = 0; i < noCells; i++){
				cells[i] = new Cell(x, y, 0);
				// When cell i is added, every earlier cell takes one step. Cell j therefore ends
				// noCells-1-j steps ahead: with 3 cells, cell 0 has moved twice, cell 1 once and
				// cell 2 not at all. Each pointer equals its step count mod dnaLength, so the
				// cells trace one path offset in time.
				for (int j = 0; j < i; j++){
					cells[j].update(dna[cells[j].getDnaPointer()], dnaLength);
				}
			}
		}
						
		public void draw(){ 
			fill(gliderColor);
			for (int i = 0; i < noCells; i++){
				// Grid coordinates become pixels through gridSize and the centring offsets from
				// setSize.
				rect(xOffset+cells[i].getX()*gridSize,yOffset+cells[i].getY()*gridSize,gridSize,gridSize);
			}
		}
		
		public void update(){
			for (int i = 0; i < noCells; i++){
				cells[i].update(dna[cells[i].getDnaPointer()], dnaLength);
			}
		}
		                                  
	}

	/**
	 * After each arrow key the value is clamped to [minValue, maxValue]; width and height come
	 * from the outer scroller sizes.
	 */
	class IntScroller{  //scrolls between an integer range with 10s jump
		
		private String name;
		private int value;
		private int minValue;
		private int maxValue;
		private int x;
		private int y;
		private int w = ScrollerWidth;
		private int h = ScrollerHeight;
		private int textColor = color(0);
		private int backgroundColor = color(200);
		private int selectColor = color(128);
		
		public IntScroller(String name, int value, int minValue, int maxValue, int x, int y){
			this.name = name;
			this.value = value;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.x = x;
			this.y = y;
		}
		
		public void draw(){
			noStroke();
			if (isOver()){
				fill(selectColor);
			}else{
				fill(backgroundColor);
			}
			rect(x, y, w, h);
			fill(textColor);
			text(" " + name + str(value), x, y, w, h);
		}
		
		public void keyPressed(){
			if (key == CODED && isOver()){
				switch (keyCode){
					case LEFT:
						value--;
						break;
					case RIGHT:
						value++;
						break;
					case UP:
						value += 10;
						break;
					case DOWN:
						value -= 10;
						break;
				}
				if (value < minValue){
					value = minValue;
				}else if (value > maxValue){
					value = maxValue;
				}
			}
		}
		
		private boolean isOver(){
			// The bounds are half-open, so a pixel on the right or bottom edge does not count as
			// over the scroller.
			if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h){
				return true;
			}
			return false;
		}
		
		public int getValue(){
			return value;
		}
		
		public void setName(String name){
			this.name = name;
		}
		
	}
	
	static public void main(String args[]) {
	    // The sketch is launched by class name, so the string must match the class name.
	    PApplet.main(new String[] { "--bgcolor=#ffffff", "Gliders" });
	}
	
	
	
}
