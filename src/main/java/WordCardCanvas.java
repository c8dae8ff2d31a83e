/*
 * Shows one dictionary entry, with the headword in a header box and its translation rendered into
 * the shared off-screen text image, seen through a scrollable window with a proportional scroll
 * bar. Left and right step to the neighbouring entry. While the word index is inside the cached
 * page, the entry comes from the page arrays. Otherwise it is read from the numbered /dbc resource
 * files, crossing into the adjacent file, with wrap-around, at either end. Up and down scroll by
 * 19 px, and the right soft key returns to the input screen. Where the platform sends no repeat
 * events, a KeyRepeatThread re-sends a held key every 250 ms.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

final class WordCardCanvas extends Canvas {
    private final KurdDict dict;
    /**
     * scrollOffset is the text-image row at the top of the view; scrollScale is content height
     * over view height, truncated, or 0 when everything fits; drawHeight is the slice height
     * drawn; scrollTop is where the thumb track begins.
     */
    private int scrollScale, scrollOffset, drawHeight, scrollTop;
    private int thumbHeight, viewHeight, contentHeight;
    /**
     * False makes the next paint recompute the geometry and scroll back to the top; cleared after
     * each entry change and on leaving for the input screen.
     */
    private boolean layoutDone;
    private KeyRepeatThread repeatThread;
    private String translation;
    private String word;

    public WordCardCanvas(KurdDict kd) {
        dict = kd;
        scrollTop = 0;
        scrollScale = 0;
        thumbHeight = 0;
        viewHeight = 0;
        scrollOffset = 0;
        drawHeight = 0;
        layoutDone = false;
        contentHeight = 0;
        setFullScreenMode(true);
        // The thread loops for as long as the app runs and re-sends a held key only while this
        // canvas is shown.
        repeatThread = new KeyRepeatThread(this);
        repeatThread.start();
    }

    public final void paint(Graphics g) {
        if (!layoutDone) {
            // The view leaves room for the header and the soft-key row: two font heights plus 20
            // px.
            viewHeight = KurdDict.getScreenHeight(dict) - KurdDict.getFontHeight(dict) * 2 - 20;
            scrollTop = KurdDict.getFontHeight(dict) + 12;
            drawHeight = contentHeight;
            
            if (contentHeight > viewHeight) {
                // content taller than the view: size the scroll thumb proportionally
                scrollScale = drawHeight / viewHeight;
                // The thumb is the view over the ratio, corrected by the truncated remainder, so
                // it ends at the track bottom at the largest offset: view 100 and content 250 give
                // ratio 2 and thumb 50 + (200 - 250) / 2 = 25, and at offset 150 it spans 75 to
                // 100.
                thumbHeight = viewHeight / scrollScale + 
                    (viewHeight * scrollScale - drawHeight) / scrollScale;
                // Only a view-sized slice is copied; scrollOffset picks which one.
                drawHeight = viewHeight;
            } else {
                scrollScale = 0;
                // With nothing to scroll, the thumb fills the track, which is 2 px shorter than
                // the view.
                thumbHeight = viewHeight - 2;
            }
            scrollOffset = 0;
            layoutDone = true;
        }
        
        g.setColor(6, 14, 51);
        g.fillRect(0, 0, KurdDict.getScreenWidth(dict), KurdDict.getScreenHeight(dict));
        g.setColor(255, 255, 255);
        g.fillRect(5, 5, KurdDict.getScreenWidth(dict) - 10, KurdDict.getFontHeight(dict) + 2);
        g.setColor(0, 0, 0);
        g.drawString(word, 7, 7, Graphics.TOP | Graphics.LEFT);
        g.drawLine(4, 4, KurdDict.getScreenWidth(dict) - 4, 4);
        g.drawLine(4, 4, 4, KurdDict.getFontHeight(dict) + 6);
        g.drawLine(4, KurdDict.getFontHeight(dict) + 10, KurdDict.getScreenWidth(dict) - 4, 
                   KurdDict.getFontHeight(dict) + 10);
        g.drawLine(4, KurdDict.getFontHeight(dict) + 10, 4, 
                   KurdDict.getFontHeight(dict) + viewHeight + 10);
        g.setColor(255, 255, 255);
        g.fillRect(6, KurdDict.getFontHeight(dict) + 11, KurdDict.getScreenWidth(dict) - 10, 
                   viewHeight);
        g.setColor(200, 200, 200);
        // The slice's right edge sits 4 px from the screen edge.
        g.drawRegion(KurdDict.getTextImage(dict), 0, scrollOffset, 
                     KurdDict.getTextImage(dict).getWidth(), drawHeight, Sprite.TRANS_NONE, 
                     KurdDict.getScreenWidth(dict) - 4, KurdDict.getFontHeight(dict) + 11, Graphics.TOP | Graphics.RIGHT);
        g.setColor(160, 160, 160);
        // The track outline has the view's height and sits in the left part of the white text
        // area.
        g.drawRect(6, KurdDict.getFontHeight(dict) + 11, 10, 
                   KurdDict.getScreenHeight(dict) - KurdDict.getFontHeight(dict) * 2 - 20);
        g.setColor(200, 200, 200);
        g.fillRect(7, KurdDict.getFontHeight(dict) + 12, 8, 
                   KurdDict.getScreenHeight(dict) - KurdDict.getFontHeight(dict) * 2 - 22);
        g.setColor(130, 130, 130);
        
        // The offset is divided by the ratio so the thumb crosses the track as the text crosses
        // the content.
        if (scrollScale > 0) {
            g.fillRect(7, scrollTop + scrollOffset / scrollScale, 8, 
                       thumbHeight);
        } else {
            g.fillRect(7, scrollTop + scrollOffset, 8, thumbHeight);
        }
        
        g.setColor(255, 255, 255);
        g.drawString("Back", KurdDict.getScreenWidth(dict), KurdDict.getScreenHeight(dict), Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0, 0, 0);
    }

    public final void setWord(String w) {
        word = w;
    }

    public final void setContentHeight(int h) {
        contentHeight = h;
    }

    public final void handleKey(int k) {
        // Used for the four directions below; the raw code -7 is checked before it.
        int ga = getGameAction(k);
        
        // right soft key: back to the input screen
        if (k == -7) {
            // The input screen is reloaded even when this card's word is the typed text, as
            // stepping moves the read position. It reloads with the list recalculated from the top
            // and the cursor after the last character.
            KurdDict.setWordIndex(dict, 0);
            dict.calcWords(word);
            KurdDict.getInputCanvas(dict).setText(word);
            // Cursor x is the 7 px text margin plus the word's drawn width.
            KurdDict.getInputCanvas(dict).setCursorX(7 + dict.getStrWidth(word));
            KurdDict.getInputCanvas(dict).setCursor(word.length());
            KurdDict.setReady(dict, true);
            layoutDone = false;
            KurdDict.setDictOpen(dict, true);
            KurdDict.getDisplay(dict).setCurrent(KurdDict.getInputCanvas(dict));
            return;
        }
        
        if (ga == RIGHT) {
            // Inside the cached page, and not on its last slot, the next entry comes from the page
            // arrays; lineIndex still advances so that it stays the file position of the entry
            // shown.
            if (KurdDict.getWordIndex(dict) >= 0 && 
                KurdDict.getWordIndex(dict) < KurdDict.getPageSize(dict) - 1) {
                KurdDict.incrementWordIndex(dict);
                word = KurdDict.getWords(dict)[KurdDict.getWordIndex(dict)];
                translation = dict.getTrans(
                    KurdDict.getTranslations(dict)[KurdDict.getWordIndex(dict)]);
                // drwStr draws into the shared text image and returns the height used, which
                // becomes the scroll range.
                contentHeight = dict.drwStr(KurdDict.getTextImage(dict).getGraphics(), 
                                            translation, 2);
                KurdDict.incrementLineIndex(dict);
            } else {
                KurdDict.incrementWordIndex(dict);
                KurdDict.incrementLineIndex(dict);
                
                // readline continues from the current stream position, so the stream must sit just
                // after the entry currently shown. Steps from the cached words leave it elsewhere,
                // so on the first step past them the file is reopened and read up to there.
                if (KurdDict.getLineIndex(dict) < KurdDict.getLineCount(dict)) {
                    try {
                        if (KurdDict.getWordIndex(dict) == KurdDict.getPageSize(dict)) {
                            dict.close();
                            KurdDict.setInputStream(dict, getClass().getResourceAsStream(
                                "/dbc/" + String.valueOf(KurdDict.getFileIndex(dict))));
                            // Runs lineIndex + 1 times, for the count line and then entries 0 to
                            // lineIndex - 1: with lineIndex 12 it reads 13 lines and the next read
                            // gives entry 12.
                            for (int i = 0; i <= KurdDict.getLineIndex(dict); i++) {
                                dict.readline();
                            }
                        }
                        String line = dict.readline();
                        word = dict.getWord(line);
                        translation = dict.getTrans(line);
                    } catch (Exception e) {}
                    contentHeight = dict.drwStr(KurdDict.getTextImage(dict).getGraphics(), 
                                                translation, 2);
                } else {
                    // end of this file: continue in the next one, past the entries of it that the
                    // page has already shown
                    KurdDict.setLineIndex(dict, KurdDict.getLineIndex(dict) - KurdDict.getLineCount(dict));
                    // The file number wraps from the last file back to 0; fileNames supplies only
                    // the count, as each resource is named by its number.
                    KurdDict.setFileIndex(dict, (KurdDict.getFileIndex(dict) + 1) % KurdDict.getFileNames(dict).length);
                    
                    try {
                        dict.close();
                        KurdDict.setInputStream(dict, getClass().getResourceAsStream(
                            "/dbc/" + String.valueOf(KurdDict.getFileIndex(dict))));
                        // The first line of each file holds its entry count.
                        KurdDict.setLineCount(dict, 
                            Integer.parseInt(dict.readline()));
                        // With 50 entries and lineIndex 50 before the wrap, lineIndex is 0 here,
                        // nothing is skipped and entry 0 is read.
                        for (int i = 0; i < KurdDict.getLineIndex(dict); i++) {
                            dict.readline();
                        }
                        String line = dict.readline();
                        word = dict.getWord(line);
                        translation = dict.getTrans(line);
                    } catch (Exception e) {}
                    contentHeight = dict.drwStr(KurdDict.getTextImage(dict).getGraphics(), 
                                                translation, 2);
                }
            }
            // The new translation has its own height, so the next paint resets the geometry and
            // the scroll position.
            layoutDone = false;
            repaint();
            return;
        }
        
        if (ga == LEFT) {
            // Stepping back stays in the cache only from slot 1 upward, where the previous slot is
            // also cached.
            if (KurdDict.getWordIndex(dict) > 0 && KurdDict.getWordIndex(dict) < KurdDict.getPageSize(dict)) {
                KurdDict.decrementWordIndex(dict);
                word = KurdDict.getWords(dict)[KurdDict.getWordIndex(dict)];
                translation = dict.getTrans(
                    KurdDict.getTranslations(dict)[KurdDict.getWordIndex(dict)]);
                contentHeight = dict.drwStr(KurdDict.getTextImage(dict).getGraphics(), 
                                            translation, 2);
                KurdDict.decrementLineIndex(dict);
            } else {
                KurdDict.decrementWordIndex(dict);
                
                if (KurdDict.getLineIndex(dict) > 0) {
                    // reopen the file and skip forward to the previous entry
                    try {
                        // The stream only reads forward, so the file is reopened, the count line
                        // is skipped and then lineIndex - 1 entries: with lineIndex 5 it skips
                        // entries 0 to 3 and reads entry 4.
                        dict.close();
                        KurdDict.setInputStream(dict, getClass().getResourceAsStream(
                            "/dbc/" + String.valueOf(KurdDict.getFileIndex(dict))));
                        dict.readline();
                        
                        for (int i = 0; i < KurdDict.getLineIndex(dict) - 1; i++) {
                            dict.readline();
                        }
                        
                        String line = dict.readline();
                        word = dict.getWord(line);
                        translation = dict.getTrans(line);
                    } catch (Exception e) {}
                    
                    contentHeight = dict.drwStr(KurdDict.getTextImage(dict).getGraphics(), 
                                                translation, 2);
                    // Decremented after the read, as the skip loop above used the old value.
                    KurdDict.decrementLineIndex(dict);
                } else {
                    // start of this file: go to the last entry of the previous one
                    KurdDict.setFileIndex(dict, KurdDict.getFileIndex(dict) > 0 ? 
                        KurdDict.getFileIndex(dict) - 1 : KurdDict.getFileNames(dict).length - 1);
                    
                    try {
                        dict.close();
                        KurdDict.setInputStream(dict, getClass().getResourceAsStream(
                            "/dbc/" + String.valueOf(KurdDict.getFileIndex(dict))));
                        KurdDict.setLineCount(dict, 
                            Integer.parseInt(dict.readline()));
                        // lineIndex is 0 here, or below 0 when the entry shown came from a page
                        // that began in this previous file, so this positions on the entry before
                        // it. With 50 entries and lineIndex 0, it skips the count line and 49
                        // entries, then reads entry 49.
                        KurdDict.setLineIndex(dict, KurdDict.getLineCount(dict) + KurdDict.getLineIndex(dict) - 1);
                        
                        for (int i = 0; i < KurdDict.getLineIndex(dict); i++) {
                            dict.readline();
                        }
                        
                        String line = dict.readline();
                        word = dict.getWord(line);
                        translation = dict.getTrans(line);
                    } catch (Exception e) {}
                    
                    contentHeight = dict.drwStr(KurdDict.getTextImage(dict).getGraphics(), 
                                                translation, 2);
                }
            }
            // Left falls through to the shared repaint at the end, while right repaints and
            // returns on its own.
            layoutDone = false;
        } else if (ga == DOWN) {
            // Scrolls only when the content is taller than the view and the bottom is not yet
            // shown; the largest offset is content minus view height.
            if (scrollOffset < contentHeight - viewHeight && 
                contentHeight > viewHeight) {
                // Moves 19 px, or to the bottom when less is left: content 250 and view 100 give a
                // maximum of 150, so from 140 it goes to 150.
                if (contentHeight - viewHeight - scrollOffset > 19) {
                    scrollOffset += 19;
                } else {
                    scrollOffset = contentHeight - viewHeight;
                }
            } else {
                // Nothing moved, so no repaint.
                return;
            }
        } else if (ga == UP) {
            if (scrollOffset > 0 && contentHeight > viewHeight) {
                if (scrollOffset > 19) {
                    scrollOffset -= 19;
                } else {
                    scrollOffset = 0;
                }
            } else {
                return;
            }
        } else {
            // Other keys change nothing and skip the repaint.
            return;
        }
        
        repaint();
    }

    protected final void keyRepeated(int k) {
        // Used only where the platform sends repeat events; elsewhere KeyRepeatThread re-sends the
        // held key.
        if (hasRepeatEvents()) {
            handleKey(k);
        }
    }

    protected final void keyPressed(int k) {
        if (!hasRepeatEvents()) {
            // The key is handed to the thread before it is handled here; the thread then calls
            // handleKey every 250 ms until the key is released or this canvas is hidden.
            repeatThread.setPendingKey(k);
        }
        handleKey(k);
    }

    protected final void keyReleased(int k) {
        if (!hasRepeatEvents()) {
            // Clears only when the released key is the pending one, so releasing a different key
            // leaves a held key repeating.
            repeatThread.clearPendingKey(k);
        }
    }
}
