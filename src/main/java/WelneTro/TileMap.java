/*
 * Loads a level's road tiles and map, draws the part of the map around a camera, and stops actors
 * at blocking tiles. Tile images are cut from sheet images over repeated loadTileBatch calls. The
 * final call also sets the map size and zeroes the camera, and loadMap needs that size before it
 * reads the row-major tile bytes. drawMap and the collision checks read the shared static tiles
 * array, turning each signed byte into an image index by adding 0x7f. stageNumber picks the map,
 * while stageNumber / 5 picks the tile set and collision threshold.
 */
package WelneTro;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

	private ClubScreen game;
	private Assets host;
	private static int screenWidth;
	private static int screenHeight;
	public static byte tileWidth = 16;
	public static byte tileHeight = 16;
	/**
	 * Indexed by stageNumber / 5, so one entry serves five consecutive stages.
	 */
	private static final int[] tileCountPerLevel = {192, 212, 155};
	/**
	 * Also indexed by stageNumber / 5; a tile blocks when its index (stored byte + 0x7f) is
	 * greater than this value.
	 */
	private static final byte[] collisionThresholds = {54, 55, 59};
	private static final byte[] mapColumnCounts = {85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85};
	private static final byte[] mapRowCounts = {85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85};
	/**
	 * Indexed by stageNumber directly, with one map file per stage.
	 */
	private static final String[] tileLayerPaths = {
		"/res/level_11_road_layer_tiles.dat",
		"/res/level_12_road_layer_tiles.dat",
		"/res/level_13_road_layer_tiles.dat",
		"/res/level_14_road_layer_tiles.dat",
		"/res/level_15_road_layer_tiles.dat",
		"/res/level_21_road_layer_tiles.dat",
		"/res/level_22_road_layer_tiles.dat",
		"/res/level_23_road_layer_tiles.dat",
		"/res/level_24_road_layer_tiles.dat",
		"/res/level_25_road_layer_tiles.dat",
		"/res/level_31_road_layer_tiles.dat",
		"/res/level_32_road_layer_tiles.dat",
		"/res/level_33_road_layer_tiles.dat",
		"/res/level_34_road_layer_tiles.dat",
		"/res/level_35_road_layer_tiles.dat"
	};
	
	private static Image[] tileImages;
	public static byte[][] tiles;
	
	private static byte mapWidth;
	private static byte mapHeight;
	
	private static int cameraX;
	private static int cameraY;
	
	private static int startCol;
	private static int startRow;
	private static int endCol;
	private static int endRow;
	private static int loopCol;
	private static int loopRow;
	
	/**
	 * -1 means no load is in progress, so the next loadTileBatch call allocates tileImages instead
	 * of cutting tiles.
	 */
	private static int loadIndex;
	private static int sheetFileIndex;
	private static int sheetCol;
	private static int sheetRow;
	private static Image tileSheet;
	/**
	 * Sheets are nine tiles wide, so 18 tiles cover two sheet rows, and two batches use up the 36
	 * tiles of one sheet.
	 */
	private static int tilesPerBatch = 18;

	
	public TileMap(ClubScreen game, Assets host) {
		this.game = game;
		this.host = host;
		// Screen size is copied into statics so the static followTarget can use it, and a new
		// instance restarts tile loading.
		screenWidth = this.game.screenWidth;
		screenHeight = this.game.screenHeight;
		loadIndex = -1;
	}

	// Cuts up to tilesPerBatch tiles per call; returns 1 once every tile of the level is loaded.
	public final byte loadTileBatch() {
		if (loadIndex == -1) {
			// The first call only allocates the array and returns 0; no tile is cut yet.
			tileImages = new Image[tileCountPerLevel[Assets.stageNumber / 5]];
			sheetFileIndex = 0;
			loadIndex = 0;
			return (byte) 0;
		} else {
			try {
				switch (Assets.stageNumber / 5) {
					case 0:
						// Java's remainder keeps the dividend's sign, so % -36 acts like % 36. A
						// new sheet opens at loadIndex 0, 36 and so on, while at 18 the row moves
						// on from 1 to 2.
						if (loadIndex % -36 == 0) {
							tileSheet = Image.createImage(new StringBuffer().append("/res/level_1_road_layer_tiles").append(sheetFileIndex).append(".png").toString());
							sheetFileIndex++;
							sheetRow = 0;
						} else {
							sheetRow++;
						}
						break;
					case 1:
						if (loadIndex % -36 == 0) {
							tileSheet = Image.createImage(new StringBuffer().append("/res/level_2_road_layer_tiles").append(sheetFileIndex).append(".png").toString());
							sheetFileIndex++;
							sheetRow = 0;
						} else {
							sheetRow++;
						}
						break;
					case 2:
						if (loadIndex % -36 == 0) {
							tileSheet = Image.createImage(new StringBuffer().append("/res/level_3_road_layer_tiles").append(sheetFileIndex).append(".png").toString());
							sheetFileIndex++;
							sheetRow = 0;
						} else {
							sheetRow++;
						}
						break;
				}
			}
			catch (IOException e) {
			}
			sheetCol = 0;
			
			int index = 0;
			while (index < tilesPerBatch && loadIndex < tileCountPerLevel[Assets.stageNumber / 5]) {
				// A batch starting at sheet row 2 cuts columns 0-8 of row 2, then wraps to row 3.
				if (sheetCol == 9) {
					sheetCol = 0;
					sheetRow++;
				}
				
				tileImages[loadIndex] = Image.createImage(tileWidth, tileHeight);
				// Drawing the sheet at a negative offset into a tile-sized image keeps only the
				// wanted tile.
				tileImages[loadIndex].getGraphics().drawImage(tileSheet, -(sheetCol * tileWidth), -(sheetRow * tileHeight), 0);
				
				index++;
				sheetCol++;
				loadIndex++;
			}
			// For 192 tiles this takes ten full batches plus one of 12 from sheet 5. The reset to
			// -1 lets the next level start over.
			if (loadIndex == tileCountPerLevel[Assets.stageNumber / 5]) {
				tileSheet = null;
				loadIndex = -1;
				cameraX = 0;
				cameraY = 0;
				// These sizes must be set before loadMap, which allocates tiles from them.
				mapWidth = mapColumnCounts[Assets.stageNumber];
				mapHeight = mapRowCounts[Assets.stageNumber];
				return 1;
			}
			return 0;
		}
	}
	
	public final void resetCamera() {
		cameraX = 0;
		cameraY = 0;
		mapWidth = mapColumnCounts[Assets.stageNumber];
    	mapHeight = mapRowCounts[Assets.stageNumber];
	}
	
	public final void loadMap() {
		// Bytes fill the array row by row; if the file ends early, the remaining cells keep 0,
		// which maps to tile index 127.
		tiles = new byte[mapHeight][mapWidth];
		String resourcePath = tileLayerPaths[Assets.stageNumber];
		Class resourceClass = getClass();
		int row = 0;
		int col = 0;
		DataInputStream inputStream;
		try {
			inputStream = new DataInputStream(resourceClass.getResourceAsStream(resourcePath));
			while (true) {
				byte tileIndex;
				try {
					tileIndex = inputStream.readByte();
					tiles[row][col] = tileIndex;
					col++;
					if(col == mapWidth) {
						col = 0;
						row++;
					}
				} catch (EOFException eofException) {
					inputStream.close();
					break;
				}
			}
		} catch (IOException e) {
			System.out.println(new StringBuffer().append("IO Exception =: ").append(e).toString());
		}
	}
	
	public final void drawMap(Graphics graphics) {
		// This adds one extra tile on each side. For example, cameraX 40 and screenWidth 240 give
		// columns 1 to 18 before clamping to the map.
		startCol = cameraX/tileWidth-1;
		startRow = cameraY/tileHeight-1;
		endCol = (Assets.abs(cameraX) + screenWidth)/tileWidth+1;
		endRow = (Assets.abs(cameraY) + screenHeight)/tileHeight+1;
		if(endCol>=mapWidth){endCol=mapWidth-1;}
		if(endRow>=mapHeight){endRow=mapHeight-1;}
		if(startCol<0){startCol=0;}
		if(startRow<0){startRow=0;}
		
		loopRow = endRow;
		// Both loops include startRow and startCol and walk from the bottom-right tile back to the
		// top-left.
		while (loopRow + 1 > startRow) {
			loopCol = endCol;
			while (loopCol + 1 > startCol) {
				// Adding 0x7f turns stored byte -127 into image 0 and 127 into image 254.
				graphics.drawImage(tileImages[(tiles[loopRow][loopCol] + 0x7f)], loopCol * tileWidth - cameraX, loopRow * tileHeight - cameraY, 0);
				loopCol--;
			}
			loopRow--;
		}
	}
		
	public static void followTarget(Actor target) {
		if (target == null)
			return;

		// Centers the camera on the target, then clamps it to the map. For example, posX 1340 with
		// a 240 screen gives 1220, which is cut to 85*16-240 = 1120.
		cameraX = target.posX - (screenWidth >> 1);
		cameraY = target.posY - (screenHeight >> 1);

		if (cameraX < 0) {
			cameraX = 0;
		}
		if (cameraX > tileWidth * mapWidth - screenWidth) {
			cameraX = tileWidth * mapWidth - screenWidth;
		}
		if (cameraY < 0) {
			cameraY = 0;
		}
		if (cameraY > tileHeight * mapHeight - screenHeight) {
			cameraY = tileHeight * mapHeight - screenHeight;
		}
	}

	public static int getCameraX() {
		return cameraX;
	}

	public static int getCameraY() {
		return cameraY;
	}

	private int checkHorizontalBlock(Actor actor, int x, int y, int width) {
		// Aligns the start to a tile edge and tests every column that x..x+width touches in one
		// row; x 10 with width 8 tests columns 0 and 1. Any off-map cell ends the scan as not
		// blocked. The row is stored on the actor for the caller to snap against.
		int x1 = x - (x % tileWidth);
		int x2 = x + width;
		actor.tileRow = y / tileHeight;
		int col = x1 / tileWidth;
		for (int px = x1; px <= x2; px += tileWidth) {
			if (col < 0 || col > mapWidth - 1 || actor.tileRow < 0 || actor.tileRow > mapHeight - 1) {
				return 0;
			}
			if (tiles[actor.tileRow][col] + 0x7f > collisionThresholds[Assets.stageNumber / 5]) {
				return 1;
			}
			col++;
		}
		return 0;
	}

	private int checkVerticalBlock(Actor actor, int x, int y, int height) {
		// Works like checkHorizontalBlock turned on its side: one fixed column, stored in
		// actor.tileCol, with rows scanned from y to y+height.
		int y1 = y - (y % tileHeight);
		int y2 = y + height;
		actor.tileCol = x / tileWidth;
		int row = y1 / tileHeight;
		for (int py = y1; py <= y2; py += tileHeight) {
			if (actor.tileCol < 0 || actor.tileCol > mapWidth - 1 || row < 0 || row > mapHeight - 1) {
				return 0;
			}
			if (tiles[row][actor.tileCol] + 0x7f > collisionThresholds[Assets.stageNumber / 5]) {
				return 1;
			}
			row++;
		}
		return 0;
	}

	public final void resolveTileCollision(Actor actor, int offsetX, int offsetY) {
		// Positions and velocities have 12 fraction bits. The actor is tested as an 8-pixel box
		// around its position, at the edge it moves toward after adding the velocity. X is
		// resolved first, so the y test uses the new x. With zero x velocity, x is left untouched.
		if (actor.motion.velocity.x > 0) {
			switch (checkVerticalBlock(actor, (actor.motion.position.x >> 12) + (actor.motion.velocity.x >> 12) - 4 + 8, (actor.motion.position.y >> 12) - 4, 8)) {
				case 0:
					actor.motion.position.x += actor.motion.velocity.x;
					break;
				case 1:
					// The same 0x2000 bit is set on every blocked move, on either axis.
					actor.flags |= 0x2000;
					// Shift binds looser than minus, so this is (tileCol*16 - 9) << 12. Tile
					// column 10 gives x 151 px, then 147 after the 4-pixel step back.
					actor.motion.position.x = actor.tileCol * tileWidth - 8 - 1 << 12;
					actor.motion.position.x -= 0x4000;
					actor.motion.velocity.x = 0;
					break;
			}
		} else if (actor.motion.velocity.x < 0) {
			switch (checkVerticalBlock(actor, (actor.motion.position.x >> 12) + (actor.motion.velocity.x >> 12) - 4, (actor.motion.position.y >> 12) - 4, 8)) {
				case 0:
					actor.motion.position.x += actor.motion.velocity.x;
					break;
				case 1:
					actor.flags |= 0x2000;
					// Tile column 5 gives x 96 + 4 = 100 px, so the box's left edge sits on the
					// blocked tile's right side.
					actor.motion.position.x = (actor.tileCol + 1) * tileWidth << 12;
					actor.motion.position.x += 0x4000;
					actor.motion.velocity.x = 0;
					break;
			}
		}

		// Zero vertical speed takes the downward branch, so an actor at rest still tests the row
		// below it.
		if (actor.motion.velocity.y < 0) {
			switch (checkHorizontalBlock(actor, (actor.motion.position.x >> 12) - 4, (actor.motion.position.y >> 12) + (actor.motion.velocity.y >> 12) - 4, 8)) {
				case 0:
					actor.motion.position.y += actor.motion.velocity.y;
					return;
				case 1:
					actor.flags |= 0x2000;
					actor.motion.position.y = (actor.tileRow + 1) * tileHeight << 12;
					actor.motion.position.y += 0x4000;
					actor.motion.velocity.y = 0;
					return;
			}
		} else {
			switch (checkHorizontalBlock(actor, (actor.motion.position.x >> 12) - 4, (actor.motion.position.y >> 12) + (actor.motion.velocity.y >> 12) - 4 + 8, 8)) {
				case 0:
					actor.motion.position.y += actor.motion.velocity.y;
					return;
				case 1:
					actor.flags |= 0x2000;
					actor.motion.position.y = actor.tileRow * tileHeight - 8 - 1 << 12;
					actor.motion.position.y -= 0x4000;
					// After a downward block, vertical speed is set to one pixel per step
					// (0x1000), not zero.
					actor.motion.velocity.y = 0x1000;
					return;
			}
		}
	}

}
