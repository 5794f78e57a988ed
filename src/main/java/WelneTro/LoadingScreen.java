/*
 * Draws a loading screen with a black background, a localized label and a framed bar whose cells
 * cycle with a static progress counter. The state and progress fields are static, so every
 * instance shares them: startLoading and restartLoading turn counting on, stopLoading resets it,
 * and each updateLoading call advances progress only while counting is on.
 */
package WelneTro;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen {
	
	private ClubScreen game;
	
	private static byte state;
    public static int progress;
    
    /**
     * Indexed by Assets.languageIndex, so this order must match that index.
     */
    private static final String[] loadingTexts = {"Loading", "Chargement", "Caricamento in corso", "Ladevorgang", "Cargando"};

	
	public LoadingScreen(ClubScreen game) {
		this.game = game;
		state = 0;
		progress = 0;
	}
	
	public static void startLoading() {
        state = 1;
        progress = 0;
    }

    public static void restartLoading() {
        state = 1;
        progress = 0;
    }

    public static void stopLoading() {
        state = 0;
        progress = 0;
    }

    public static void updateLoading() {
        switch (state) {
            case 1:
                progress++;
                break;
            // While stopped, progress stays at 0, so the bar shows a single cell.
            case 0:
                progress = 0;
                break;
        }
    }
	
	public final void drawLoadingScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, game.screenWidth, game.screenHeight);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 0, 8));
        int textWidth = graphics.getFont().stringWidth(loadingTexts[Assets.languageIndex]);
        graphics.setColor(0xd0b70c);
        graphics.drawString(loadingTexts[Assets.languageIndex], game.centerX - (textWidth >> 1), game.centerY - 48, 0);
        graphics.setColor(0x232323);
        // The frame is ten image widths wide and centered, and its bottom edge sits 10 pixels
        // above the screen's bottom.
        graphics.fillRect(game.centerX - 5 * Assets.loadingBarImage.getWidth(), game.screenHeight - (Assets.loadingBarImage.getHeight() + 14), 10 * Assets.loadingBarImage.getWidth(), Assets.loadingBarImage.getHeight() + 4);
        graphics.setColor(16777215);
        graphics.drawRect(game.centerX - 5 * Assets.loadingBarImage.getWidth(), game.screenHeight - (Assets.loadingBarImage.getHeight() + 14), 10 * Assets.loadingBarImage.getWidth(), Assets.loadingBarImage.getHeight() + 4);
        // Draws progress mod 10 plus one cells; for example, progress 23 draws 4 cells, and
        // progress 30 drops back to 1.
        for (int cell = 0; cell < (progress - (progress / 10) * 10) + 1; cell++) {
            graphics.drawImage(Assets.loadingBarImage, (game.centerX - 30) + (cell * (Assets.loadingBarImage.getWidth() - 1)), game.screenHeight - (Assets.loadingBarImage.getHeight() + 12), 0);
        }
    }

}
