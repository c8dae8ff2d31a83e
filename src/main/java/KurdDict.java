import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class KurdDict extends MIDlet
{
    Display display;
    InputStream fin;
    WordCardCanvas wordCardCanvas;
    T9InputCanvas inputCanvas;
    AboutCanvas aboutCanvas;
    LanguageMenu languageMenu;
    SplashCanvas splashCanvas;
    MainMenuCanvas settingsCanvas;
    String aboutText;
    Image fontImage;
    Image contentImage;
    Image firstFont;
    Image secondFont;
    Image thirdFont;
    String[] dbFiles;
    String[] words;
    String[] translations;
    String lastWord;
    int entryIndex;
    int wordIndex;
    boolean ready = true;
    int fileIndex = 0;
    int fileCount = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    int fontHeight = 0;
    String optionLabel;
    int pageSize = 0;
    int entryCount = 0;
    int nextEntryCount = -1;
    int hitCount = 0;
    boolean dictOpen = false;
    String englishText;
    String kurdishText;
    String databaseText;
    String programmingText;
    boolean dictLoaded = false;

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getWordIndex() {
        return wordIndex;
    }

    public void setWordIndex(int i) {
        wordIndex = i;
    }

    public void nextWordIndex() {
        wordIndex++;
    }

    public void prevWordIndex() {
        wordIndex--;
    }

    public int getEntryIndex() {
        return entryIndex;
    }

    public void setEntryIndex(int i) {
        entryIndex = i;
    }

    public void nextEntryIndex() {
        entryIndex++;
    }

    public void prevEntryIndex() {
        entryIndex--;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public void setEntryCount(int i) {
        entryCount = i;
    }

    public int getNextEntryCount() {
        return nextEntryCount;
    }

    public void setNextEntryCount(int i) {
        nextEntryCount = i;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int i) {
        fileIndex = i;
    }

    public String[] getDbFiles() {
        return dbFiles;
    }

    public String[] getWords() {
        return words;
    }

    public String[] getTranslations() {
        return translations;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean b) {
        ready = b;
    }

    public void setDictOpen(boolean b) {
        dictOpen = b;
    }

    public boolean isDictLoaded() {
        return dictLoaded;
    }

    public void setDictLoaded(boolean b) {
        dictLoaded = b;
    }

    public void nextHitCount() {
        hitCount++;
    }

    public void resetHitCount(int i) {
        hitCount = i;
    }

    public void setStream(InputStream in) {
        fin = in;
    }

    public Display getDisplay() {
        return display;
    }

    public WordCardCanvas getWordCardCanvas() {
        return wordCardCanvas;
    }

    public AboutCanvas getAboutCanvas() {
        return aboutCanvas;
    }

    public LanguageMenu getLanguageMenu() {
        return languageMenu;
    }

    public MainMenuCanvas getSettingsCanvas() {
        return settingsCanvas;
    }

    public Image getContentImage() {
        return contentImage;
    }

    static int getScreenWidth(KurdDict d) {
        return d.screenWidth;
    }

    static void setScreenWidth(KurdDict d, int i) {
        d.screenWidth = i;
    }

    static int getScreenHeight(KurdDict d) {
        return d.screenHeight;
    }

    static void setScreenHeight(KurdDict d, int i) {
        d.screenHeight = i;
    }

    static int getFontHeight(KurdDict d) {
        return d.fontHeight;
    }

    static void setFontHeight(KurdDict d, int i) {
        d.fontHeight = i;
    }

    static void setLinesPerPage(KurdDict d, int i) {
        d.pageSize = i;
    }

    static int getPageSize(KurdDict d) {
        return d.pageSize;
    }

    static int getWordIndex(KurdDict d) {
        return d.wordIndex;
    }

    static void incrementWordIndex(KurdDict d) {
        d.wordIndex++;
    }

    static void decrementWordIndex(KurdDict d) {
        d.wordIndex--;
    }

    static void setWordIndex(KurdDict d, int i) {
        d.wordIndex = i;
    }

    static int getLineIndex(KurdDict d) {
        return d.entryIndex;
    }

    static void setLineIndex(KurdDict d, int i) {
        d.entryIndex = i;
    }

    static void incrementLineIndex(KurdDict d) {
        d.entryIndex++;
    }

    static void decrementLineIndex(KurdDict d) {
        d.entryIndex--;
    }

    static int getLineCount(KurdDict d) {
        return d.entryCount;
    }

    static void setLineCount(KurdDict d, int i) {
        d.entryCount = i;
    }

    static int getFileIndex(KurdDict d) {
        return d.fileIndex;
    }

    static void setFileIndex(KurdDict d, int i) {
        d.fileIndex = i;
    }

    static String[] getFileNames(KurdDict d) {
        return d.dbFiles;
    }

    static void setFileNames(KurdDict d, String[] a) {
        d.dbFiles = a;
    }

    static int getFileCount(KurdDict d) {
        return d.fileCount;
    }

    static void setFileCount(KurdDict d, int i) {
        d.fileCount = i;
    }

    static void setLastWord(KurdDict d, String s) {
        d.lastWord = s;
    }

    static String[] getWords(KurdDict d) {
        return d.words;
    }

    static String[] getTranslations(KurdDict d) {
        return d.translations;
    }

    static void setReady(KurdDict d, boolean b) {
        d.ready = b;
    }

    static boolean isDictOpen(KurdDict d) {
        return d.dictOpen;
    }

    static void setDictOpen(KurdDict d, boolean b) {
        d.dictOpen = b;
    }

    static void setInputStream(KurdDict d, InputStream in) {
        d.fin = in;
    }

    static Display getDisplay(KurdDict d) {
        return d.display;
    }

    static T9InputCanvas getInputCanvas(KurdDict d) {
        return d.inputCanvas;
    }

    static void setInputCanvas(KurdDict d, T9InputCanvas c) {
        d.inputCanvas = c;
    }

    static Image getTextImage(KurdDict d) {
        return d.contentImage;
    }

    static void setTextImage(KurdDict d, Image img) {
        d.contentImage = img;
    }

    static Image getPageImage(KurdDict d) {
        return d.contentImage;
    }

    static Image getFontImage(KurdDict d) {
        return d.fontImage;
    }

    static void setOption(KurdDict d, Image img) {
        d.fontImage = img;
    }

    static Image getFirstOption(KurdDict d) {
        return d.firstFont;
    }

    static Image getSecondOption(KurdDict d) {
        return d.secondFont;
    }

    static Image getThirdOption(KurdDict d) {
        return d.thirdFont;
    }

    static void setAboutText(KurdDict d, String s) {
        d.aboutText = s;
    }

    static void setDatabaseText(KurdDict d, String s) {
        d.databaseText = s;
    }

    static void setProgrammingText(KurdDict d, String s) {
        d.programmingText = s;
    }

    static void setEnglishText(KurdDict d, String s) {
        d.englishText = s;
    }

    static void setKurdishText(KurdDict d, String s) {
        d.kurdishText = s;
    }

    static void setOptionLabel(KurdDict d, String s) {
        d.optionLabel = s;
    }

    static String getAboutText(KurdDict d) {
        return d.aboutText;
    }

    static String getDatabaseText(KurdDict d) {
        return d.databaseText;
    }

    static String getProgrammingText(KurdDict d) {
        return d.programmingText;
    }

    static String getOptionLabel(KurdDict d) {
        return d.optionLabel;
    }

    public KurdDict() {
        try {
            firstFont = Image.createImage("/data/f");
            secondFont = Image.createImage("/data/f1");
            thirdFont = Image.createImage("/data/f2");
            fontImage = firstFont;
        } catch (Exception e) { }

        display = Display.getDisplay(this);
        splashCanvas = new SplashCanvas(this);
        aboutCanvas = new AboutCanvas(this);
        settingsCanvas = new MainMenuCanvas(this);
        languageMenu = new LanguageMenu(this);
        wordCardCanvas = new WordCardCanvas(this);
    }

    public void startApp() {
        display.setCurrent(splashCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean b) {
    }

    public String readline() {
        try {
            StringBuffer sb = new StringBuffer("");
            int i;
            if (fin != null) {
                while ((i = fin.read()) != 0) {
                    if (i == -1) return sb.toString();
                    sb.append((char)i);
                }
                return sb.toString();
            }
            return null;
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    public void close() {
        try { fin.close(); } catch (IOException ex) { throw rethrow(ex); }
    }

    public int getStrWidth(String s) {
        return Font.getDefaultFont().charsWidth(s.toCharArray(), 0, s.length());
    }

    public int getStrWidth(Font font, String s) {
        return font.charsWidth(s.toCharArray(), 0, s.length());
    }

    public int getChrWidth(char c) {
        return Font.getDefaultFont().charWidth( c);
    }

    public String getTrans(String s) {
        return s.substring(s.indexOf('\u0009')+1);
    }

    public String getWord(String s) {
        return s.substring(0, s.indexOf('\u0009'));
    }

    public String getDispTrans(int i) {
        return translations[i].substring(translations[i].indexOf('\u0009')+1);
    }

    public int BinarySearch(String[] aArray, String targetElement) {
        int lowerBound = 0;
        int upperBound = aArray.length - 1;
        int currentIndex;
        int comparisonResult;
        while (lowerBound <= upperBound) {
            currentIndex = (lowerBound + upperBound) >> 1;
            if ((comparisonResult = targetElement.compareTo(aArray[currentIndex])) > 0) {
                lowerBound = currentIndex + 1; }
            else if (comparisonResult < 0) {
                upperBound = currentIndex - 1; }
            else {
                return currentIndex;
            }
        }
        return -(lowerBound + 1);
    }

    public void openNext() {
        try {
            fin = this.getClass().getResourceAsStream("/dbc/" + String.valueOf((fileIndex + 1) % dbFiles.length));
            fileIndex += 1;
            entryCount = Integer.parseInt(readline());
        }
        catch (Exception e) { }
    }

    public void openPrev() {
        try {
            fin = this.getClass().getResourceAsStream("/dbc/" + String.valueOf((fileIndex - 1)));
        }
        catch (Exception e) { }
    }

    public int drwStr(Graphics g, String text, int alignMode) {
        int roundedWidth = screenWidth;
        roundedWidth = roundedWidth / 10 * 10;
        int maxWidth = roundedWidth - 20;
        int lineLength = maxWidth / 10;
        int textX = 10;
        int textY = 10;
        --lineLength;
        int processedChars = 0;
        int placedChars = 0;

        if (alignMode == 2) {
            textX = roundedWidth - 25;
        }

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, maxWidth, 950);

        do {
            int lineEnd = Math.min(lineLength, text.length() - processedChars);
            int wordBreakIndex = lineEnd;

            if (lineEnd == lineLength) {
                for (lineEnd = wordBreakIndex; lineEnd > 0; --lineEnd) {
                    if (text.charAt(lineEnd - 1 + processedChars) < '$') break;
                    if (text.charAt(lineEnd - 1 + processedChars) > 'ú') break;
                }
                if (lineEnd == 0) {
                    lineEnd = wordBreakIndex;
                }
            }

            String currentLine = text.substring(processedChars, processedChars + lineEnd);
            placedChars = 0;

            while (placedChars < currentLine.length()) {
                char c = currentLine.charAt(placedChars);
                if (c == 255) {
                    placedChars++;
                    break;
                }
                int cx = c % 16 * 10;
                int cy = c / 16 * 19;
                g.drawRegion(fontImage, cx, cy, 10, 19, Sprite.TRANS_NONE, textX, textY - 5, Graphics.TOP | Graphics.RIGHT);

                if (alignMode == 1) {
                    textX += 10;
                } else if (alignMode == 2) {
                    textX -= 10;
                }
                placedChars++;
            }

            textY += 19;
            textX = 10;
            if (alignMode == 2) {
                textX = roundedWidth - 25;
            }
            processedChars += placedChars;
        } while (processedChars < text.length());
        return textY;
    }

    public void calcWords(String query) {
        if (query.compareTo(lastWord) > 0) return;
        nextEntryCount = -1;
        dictLoaded = false;
        words = new String[pageSize];
        translations = new String[pageSize];
        String line;
        int fileIdx = BinarySearch(dbFiles, query);
        if (fileIdx < 0) {
            if (fileIdx == -1) {
                fileIndex = 0;
            } else {
                fileIndex = fileIdx * -1 - 2;
            }
        } else {
            fileIndex = fileIdx;
        }
        fin = this.getClass().getResourceAsStream("/dbc/" + String.valueOf(fileIndex % dbFiles.length));
        try {
            entryCount = Integer.parseInt(readline()); // first line holds the entry count
            int i = 0;
            while (i < entryCount) {
                line = readline();
                if (line.substring(0, line.indexOf('\u0009')).compareTo(query) >= 0) {
                    entryIndex = i;
                    translations[0] = line;
                    words[0] = (this.translations[0]).substring(0, line.indexOf('\u0009'));
                    for (int j = 1; j < pageSize; ++j) {
                        if (i + j >= entryCount) {
                            close();
                            fin = this.getClass().getResourceAsStream("/dbc/" + String.valueOf((fileIndex + 1) % dbFiles.length));
                            nextEntryCount = Integer.parseInt(readline());
                            i = 0;
                        }
                        this.translations[j] = readline();
                        this.words[j] = this.translations[j].substring(0, this.translations[j].indexOf('\u0009'));
                    }
                    break;
                }
                if (++i == entryCount) {// if this was the last entry in the section
                               // go & check the next section
                    close();
                    openNext();
                    nextEntryCount = -1;
                    i = 0; //skip previous (entire) section that we don't need
                }
            }
        } catch(Exception e) { }
    }

    // Throws the given exception unchecked, as the callers do not declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
