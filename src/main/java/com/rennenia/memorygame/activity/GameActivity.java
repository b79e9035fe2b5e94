/*
 * Runs one round of the memory card game. It shows a grid of card images and passes GameSession
 * events on to the cards, the score labels and the sound pool, and it shows the pause, quit and
 * result panels. onCreate either rebuilds a session from the packed values that saveGameState
 * wrote to the default SharedPreferences in onPause, or takes the shared GameSession instance;
 * setupViews then lays out the labels and builds the board. The mode byte drives most branches:
 * mode 1 has two players and no timer, every other mode runs a GameTimer, and only mode 2 adds
 * combo bonus time and offers the next level from the back key.
 */
package com.rennenia.memorygame.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rennenia.applib.activity.ActivityBase;
import com.rennenia.applib.activity.IdProvider;
import com.rennenia.applib.e.AppLibPrefs;
import com.rennenia.memorygame.R;
import com.rennenia.memorygame.cards.Card;
import com.rennenia.memorygame.cards.GameEventListener;
import com.rennenia.memorygame.cards.GameSession;
import com.rennenia.memorygame.score.ScoreDatabase;

import java.lang.reflect.Field;

/**
 * <p>
 * Class representing game activity.
 * </br>
 */

public class GameActivity extends ActivityBase implements IdProvider, GameEventListener {
    LinearLayout pauseToast;
    private LinearLayout resultToast;
    LinearLayout askToast;
    ImageView comboImage;
    private AlphaAnimation comboAnimation;
    ScoreDatabase highScores;
    private int matchSoundId;
    private int clickSoundId;
    private SoundPool soundPool;
    /**
     * Set when the round ends, either in onTimeUp or by restoring a save whose ended bit is set.
     * onBackPressed uses it to decide whether the back key may leave.
     */
    boolean gameEnded;
    /**
     * exitToModeSelection clears this, so the onPause that follows finish() does not write a save.
     * onCreate and onResume set it again.
     */
    boolean running;
    private SharedPreferences defaultPrefs;
    /**
     * setupViews derives both flags from the locale string. Under Russian the custom typeface is
     * never applied. Under Spanish the ask title, the ask text and the two-player result message
     * also keep the default font.
     */
    boolean isRussian, isSpanish;
    /**
     * Gates both sound calls: while it is false, onCardShown and onCardPair play nothing.
     */
    protected boolean soundsLoaded;


    private SharedPreferences preferences = null;
    private static String popupEnabledKey = "popup_enabled";
    private Typeface typeface;
    private TextView labelOne;
    private TextView labelTwo;
    private TextView valueOne;
    private TextView valueTwo;
    GameSession gameState;
    private Handler uiHandler;
    private String melodyIdKey = "MELODY_ID";
    GameTimer gameTimer;
    /**
     * Packed into bit 17 and up of the saved game word and read back by restoreGameState; it
     * starts at 1.
     */
    int lastPenaltySecond = 1;
    /**
     * Comes from the session on a new game, or from bits 3-4 of the saved word on restore.
     */
    byte mode = 0;
    TextView timeText;
    boolean won = false;

    /**
     * Pixel size of every card view; buildBoard computes it and createRow applies it to each view.
     */
    private int cardWidth;
    private int cardHeight;
    /**
     * Indexed row by row, so the card at row r and column c is r*columns+c. The same index is the
     * view id and the bit position in the saved board mask.
     */
    Card[] cards;

    /**
     * gameState, gameTimer and mode must already be set, because the labels read scores, cards
     * left and the formatted time from them.
     */
    private void setupViews() {
        typeface = Typeface.createFromAsset(getAssets(), "kabelu.TTF");
        isRussian = getResources().getConfiguration().locale.toString().contains("ru");
        isSpanish = getResources().getConfiguration().locale.toString().contains("es");

        timeText = findViewById(R.id.text3_1);
        if (!isRussian) {
            timeText.setTypeface(typeface);
        }

        // Two-player mode has no clock, so the time text is hidden. INVISIBLE keeps its space in
        // the layout.
        timeText.setVisibility(mode != 1 ? View.VISIBLE : View.INVISIBLE);

        labelOne = findViewById(R.id.text1_1);
        labelTwo = findViewById(R.id.text1_2);
        valueOne = findViewById(R.id.text2_1);
        valueTwo = findViewById(R.id.text2_2);
        if (!isRussian) {
            labelOne.setTypeface(typeface);
            labelTwo.setTypeface(typeface);
            valueOne.setTypeface(typeface);
            valueTwo.setTypeface(typeface);
        }
        if (!isRussian) {
            ((TextView) findViewById(R.id.text_game_paused)).setTypeface(typeface);
        }
        pauseToast = findViewById(R.id.game_board_pause_toast);
        resultToast = findViewById(R.id.game_result_toast);
        askToast = findViewById(R.id.game_ask_toast);
        if (!isRussian && !isSpanish) {
            ((TextView) askToast.findViewById(R.id.toast_title)).setTypeface(typeface);
        }
        if (!isRussian && !isSpanish) {
            ((TextView) askToast
                    .findViewById(R.id.toast_ask))
                    .setTypeface(typeface);
        }

        Button toastYesButton = askToast.findViewById(R.id.toastYes);
        if (!isRussian) {
            toastYesButton.setTypeface(typeface);
        }
        toastYesButton
                .setOnClickListener(new QuitConfirmListener(this));

        Button toastNoButton = askToast.findViewById(R.id.toastNo);
        if (!isRussian) {
            toastNoButton.setTypeface(typeface);
        }
        toastNoButton
                .setOnClickListener(new HideDialogListener(this));

        ((Button) findViewById(R.id.button_result_exit)).setOnClickListener(new GameExitListener(this));
        final Button reverseButton = findViewById(R.id.button_result_reverse);

        reverseButton.setOnClickListener(new GameRestartListener(this));

        // Mode 2 hides the restart button on the result panel; the exit and next buttons stay.
        reverseButton.setVisibility(mode == 2 ? View.INVISIBLE : View.VISIBLE);

        ((Button) findViewById(R.id.button_result_next)).setOnClickListener(new GameNewGameListener(this));

        Button toastResumeButton = findViewById(R.id.toastResume);
        toastResumeButton.setOnClickListener(new GameResumeListener(this));
        if (!isRussian) {
            toastResumeButton.setTypeface(typeface);
        }

        Button toastExitButton = findViewById(R.id.toastExit);
        toastExitButton.setOnClickListener(new GameFinishListener(this));
        if (!isRussian)  toastExitButton.setTypeface(typeface);

        Resources res = getResources();
        // Alpha runs from 1.0 to 1.0, so the 500 ms animation changes nothing on screen by itself.
        // Its callbacks go to GameFlashAnimationListener.
        comboAnimation = new AlphaAnimation(1.0f, 1.0f);
        comboAnimation.setDuration(500);
        comboAnimation.setAnimationListener(new GameFlashAnimationListener(this));

        comboImage = findViewById(R.id.combo_image);

        // Mode 0 shows points and cards left, mode 1 shows both players' scores, and any other
        // mode shows cards left and points in swapped slots. onScoresChanged fills the values in the
        // same slots.
        if (mode == 0) {
            labelOne.setText(res.getString(R.string.text_points) + " ");
            labelTwo.setText(res.getString(R.string.text_cards_left) + " ");
            valueOne.setText(gameState.getPlayerOneScore() + " ");
            valueTwo.setText(gameState.getCardsLeft() + " ");
            comboImage.setImageResource(R.drawable.combo);
            timeText.setText(gameTimer.getFormattedTime());
            timeText.invalidate();
        } else if (mode == 1){
            labelOne.setText(res.getString(R.string.text_player1) + " ");
            labelTwo.setText(res.getString(R.string.text_player2) + " ");
            valueOne.setText(gameState.getPlayerOneScore() + " ");
            valueTwo.setText(gameState.getPlayerTwoScore() + " ");
            labelOne.setTextColor(Color.RED);
            valueOne.setTextColor(Color.RED);
            comboImage.setImageResource(R.drawable.combo);
        } else {
            labelOne.setText(res.getString(R.string.text_cards_left) + " ");
            labelTwo.setText(res.getString(R.string.text_points) + " ");
            valueOne.setText(gameState.getCardsLeft() + " ");
            valueTwo.setText(gameState.getPlayerOneScore() + " ");
            comboImage.setImageResource(R.drawable.combo_2);
            timeText.setText(gameTimer.getFormattedTime());
            timeText.invalidate();
        }

        // Must run last, because the grid is laid out from the card size computed in
        // buildBoard.
        buildBoard();
    }

    /**
     * Calls pause only while the timer reports running, so a finished or already paused timer is
     * left as it is.
     */
    private void showPauseToast() {
        if (gameTimer.isRunning()) gameTimer.pause();
        pauseToast.setVisibility(View.VISIBLE);
    }

    /**
     * Resumes only a paused timer and then hides the panel. It is package-private so the listener
     * classes can call it.
     */
    final void hidePauseToast() {
        if (gameTimer.isPaused()) gameTimer.resume();
        pauseToast.setVisibility(View.INVISIBLE);
    }

    private void stopTimer() {
        if (gameTimer.isRunning()) gameTimer.finish();
    }

    /**
     * Order matters. The timer is finished and the session ended first. running is cleared so the
     * onPause triggered by finish() skips saveGameState. Only then does mode selection start and
     * this activity close.
     */
    final void exitToModeSelection() {
        gameTimer.finish();
        gameState.endSession();
        running = false;
        this.startActivity(new Intent(this.getApplicationContext(), ModeSelectionActivity.class));
        this.soundEnabled = false;
        this.finish();
    }

    /**
     * Fits the grid to the display: width minus a 20 px margin is split among the columns, and 68%
     * of the height among the rows.
     */
    private void buildBoard() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int xSpaces = 20;
        int rows = gameState.getRowCount();
        int cols = gameState.getColumnCount();
        // With zero rows or columns nothing is added, and the card size keeps its previous value.
        if(rows > 0 && cols > 0) {
            cardWidth = (displayMetrics.widthPixels - xSpaces) / cols;
            cardHeight = (int) (displayMetrics.heightPixels * 0.68f) / rows;
            // Boards under 35 cards are forced to a 1:1.3 card shape by shrinking the side that is
            // too long. Example: 1080x1920 with 4x4 gives width 1060/4 = 265 and height
            // (int)1305.6/4 = 326. 265*65 = 17225 exceeds 326*50 = 16300, so width becomes
            // (int)(326*0.7692308) = 250.
            if((rows*cols) < 35)
            {
                if(cardWidth * 65 > cardHeight * 50)
                    cardWidth = (int)(cardHeight * 0.7692308F);
                else
                    cardHeight = (int)(cardWidth * 1.3F);
            }
            TableLayout tableOfCards = findViewById(R.id.game_board_grid);
            int r = 0;
            while (r < rows) {
                tableOfCards.addView(createRow(r,rows, cols));
                r++;
            }
        }
    }


    private void revealAllCards() {
        for (Card card : cards) {
            card.showFace();
        }
    }

    /**
     * Writes the saved flag, the packed word, both scores and the milliseconds left. Each card
     * still in play also gets its face index under save_state_idCard_ plus its position; removed
     * cards write no index. commit() stores synchronously, before onPause returns.
     */
    private void saveGameState() {
        SharedPreferences.Editor state = preferences.edit();
        state.putBoolean("saved_state", true);
        int levelNumber = gameState.getLevelNumber();
        // bit 0: won, bit 1: ended, bit 2: big deck, bits 3-4: mode, bits 5-8: level, bits 9-16: stage, bits 17+: last penalty second
        int flags = (won ? 1 : 0) | (gameEnded ? 1 : 0) << 1;
        // Each field must fit its bit range, or it spills into the next one. Example: won, ended,
        // small deck, mode 2, level number 3, stage 1, lastPenaltySecond 1 packs to 1+2+16+96+512+131072 =
        // 131699.
        state.putInt("save_state_game", (gameState.isBigDeck() ? 1 : 0) << 2 | flags | mode << 3
                | levelNumber << 5 | gameState.getStage() << 9 | lastPenaltySecond << 17);
        state.putInt("save_state_player1", gameState.getPlayerOneScore());
        state.putInt("save_state_player2", gameState.getPlayerTwoScore());
        state.putInt("save_state_time", gameTimer.getTimeLeft());
        Log.i("SAVE_STATE", "saving_time:" + gameTimer.getTimeLeft());
        long board = 0L;
        // Levels above 8 use two masks. Positions 0-62 map to bits 0-62 of save_state_board, and
        // positions 63-125 to the same bits of save_state_board_part2; i and j share one flag.
        // Example: card 70 is j at i = 7, so it sets bit 7 of part 2.
        if (levelNumber > 8) {
            long boardPart1 = 0L;
            long boardPart2 = 0L;
            long flag = 1L;
            for (int i = 0, j = 63; i < 63; i++, j++) {
                if (i < cards.length && !cards[i].isRemoved()) {
                    boardPart1 |= flag;
                    state.putInt("save_state_idCard_" + i, cards[i].getIndex());
                }

                if (j < cards.length && !cards[j].isRemoved()) {
                    boardPart2 |= flag;
                    state.putInt("save_state_idCard_" + j, cards[j].getIndex());
                }

                flag <<= 1;
            }
            state.putLong("save_state_board", boardPart1);
            state.putLong("save_state_board_part2", boardPart2);
        } else {
            // Smaller levels use a single mask in which bit i marks card i; the flag shifts once
            // per card.
            long flag = 1L;
            for (int i = 0; i < cards.length; i++) {
                if (!cards[i].isRemoved()) {
                    board |= flag;
                    state.putInt("save_state_idCard_"+i,cards[i].getIndex());
                }
                flag <<= 1;
            }
            state.putLong("save_state_board", board);
        }
        state.commit();
    }

    /**
     * Reverses saveGameState. It peels fields off from the highest bits down, subtracting each
     * one before shifting out the next.
     */
    private void restoreGameState() {
        int cardState, playerOneScore, playerTwoScore;
        cardState = preferences.getInt("save_state_game", -1);
        playerOneScore = preferences.getInt("save_state_player1", -1);
        playerTwoScore = preferences.getInt("save_state_player2", -1);
        int tempTime = preferences.getInt("save_state_time",0);
        // Example with the word 131699: 131699>>17 gives 1 and leaves 627. 627>>9 gives stage 1
        // and leaves 115. 115>>5 gives level 3 and leaves 19. 19>>3 gives mode 2 and leaves 3. Bit
        // 2 is clear, so the deck is small. 3>>1 gives 1, so the round ended, and what remains is
        // 1, so it was won.
        lastPenaltySecond = cardState >> 17;
        cardState = (cardState - (lastPenaltySecond << 17));
        int stage = cardState >> 9;
        cardState = cardState - (stage << 9);
        int levelNumber = cardState >> 5;
        cardState = cardState - (levelNumber << 5);
        mode = (byte) (cardState >> 3);
        cardState = cardState - (mode << 3);
        boolean useBigDeck = cardState >> 2 == 1;
        gameEnded = ((cardState -= (useBigDeck ? 4 : 0)) >> 1) == 1;
        won = ((cardState -= (gameEnded ? 2 : 0)) == 1);

        // Rebuilds the session from the saved level, stage, deck size and both scores, plus the
        // current screen size class from isLargeScreen.
        gameState = GameSession.restore(levelNumber, stage, useBigDeck, this.isLargeScreen(), playerOneScore, playerTwoScore);
        gameState.setListener(this);
        gameTimer = new GameTimer(this);
        // The timer starts with the saved milliseconds and is paused at once. onCreate then either
        // finishes it for an ended round or shows the pause panel. Two-player rounds never start
        // the timer.
        if (mode != 1) {gameTimer.start(tempTime); gameTimer.pause();}
        Log.i("SAVE_STATE", "restoring_time:"+tempTime);
        int rows = gameState.getRowCount();
        int cols = gameState.getColumnCount();
        cards = new Card[rows * cols];
        long idCardState = 0L;
        long flag = 1L;
        int cardsInPlay = 0, cardIdShown;
        // Reads the masks in the same layout that saveGameState wrote. A card not in play gets
        // face index 0 and inPlay false. cardsInPlay counts the set bits and is passed to
        // setCards.
        if (levelNumber > 8) {
            long boardPart1 = preferences.getLong("save_state_board", 0L);
            long boardPart2 = preferences.getLong("save_state_board_part2", 0L);
            boolean inPlay1 = false, inPlay2 = false;
            int cardIdShown_part1, cardIdShown_part2;
            for (int i = 0, j = 63; i < 63; i++, j++) {
                inPlay1 = (boardPart1 & flag) > 0L;
                inPlay2 = (boardPart2 & flag) > 0L;
                if (inPlay1) {
                    cardsInPlay++;
                    cardIdShown_part1 = preferences.getInt("save_state_idCard_" + i, 0);
                } else {
                    cardIdShown_part1 = 0;
                }

                cards[i] = new Card(gameState, cardIdShown_part1, inPlay1);

                // Positions in the second half exist only when the board holds more than 63 cards.
                if (j < cards.length) {
                    if (inPlay2) {
                        cardsInPlay++;
                        cardIdShown_part2 = preferences.getInt("save_state_idCard_" + j, 0);
                    } else {
                        cardIdShown_part2 = 0;
                    }
                    cards[j] = new Card(gameState, cardIdShown_part2, inPlay2);
                }

                flag <<= 1;
            }
        } else {
            idCardState = preferences.getLong("save_state_board", 0L);
            for (int r = 0; r < rows * cols; ++r) {
                boolean inPlay = (idCardState & flag) > 0L;
                if(inPlay){
                    cardsInPlay++;
                    cardIdShown = preferences.getInt("save_state_idCard_" + r, 0);
                } else {
                    cardIdShown = 0;
                }
                cards[r] = new Card(gameState, cardIdShown, inPlay);
                flag <<= 1;
            }
        }

        this.gameState.setCards(cards,cardsInPlay);
    }

    /**
     * Reads Configuration.screenLayout and keeps its size bits. The large and xlarge sizes count
     * as large. Any reflection failure yields false.
     */
    private boolean isLargeScreen() {
        boolean largeScreen = false;
        Configuration config = getResources().getConfiguration();
        try {
            Field sizeField = config.getClass().getDeclaredField("screenLayout");
            int size = (sizeField.getInt(config) & Configuration.SCREENLAYOUT_SIZE_MASK);
            if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                largeScreen = true;
            }
        } catch (Exception e) {
        }
        return largeScreen;
    }

    /**
     * Caches the default preferences on first use. A missing melody key yields index 0.
     */
    private int getMelodyId() {
        if (defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        }
        return defaultPrefs.getInt(melodyIdKey, 0);
    }

    /**
     * Builds one centered row. The card index is r*columnCount+c, so row 2, column 3 of a 4-column
     * board is card 11. Width and height are set after addView, since the row supplies the layout
     * params at that point.
     */
    private TableRow createRow(int r, int rowCount, int columnCount) {
        TableRow rowOfCards = new TableRow(getApplicationContext());
        rowOfCards.setHorizontalGravity(Gravity.CENTER);
        for (int c = 0; c < columnCount; c++) {
            View cardView = createCardView(((r * columnCount) + c));
            if (cardView != null) {
                rowOfCards.addView(cardView);
                cardView.getLayoutParams().height = cardHeight;
                cardView.getLayoutParams().width = cardWidth;
            }
        }
        return rowOfCards;
    }

    /**
     * Gives the card a fresh ImageView with the card back, an id equal to the card index and a
     * BoardTouchListener. A null slot yields null, which createRow skips.
     */
    private View createCardView(int cIndex) {
        if (cIndex <= cards.length) {
            if (cards[cIndex] != null) {
                cards[cIndex].imageView = new ImageView(this.getApplicationContext());
                cards[cIndex].imageView.setBackgroundResource(R.drawable.card);
                cards[cIndex].imageView.setId(cIndex);
                cards[cIndex].imageView
                        .setOnClickListener(
                                new BoardTouchListener(this));
                return cards[cIndex].imageView;
            }
        }
        return null;
    }

    @Override
    public void onTimeUp() {
        stopTimer();
        gameEnded = true;
        // The round counts as won only when no cards are left, whatever mode ended it.
        won = gameState.getCardsLeft() == 0;
        ((LinearLayout)findViewById(R.id.layout_result_back)).setBackgroundResource(won ? R.drawable.level_complete : R.drawable.level_failed);
        resultToast.bringToFront();
        resultToast.setVisibility(View.VISIBLE);
        resultToast.bringToFront();
        Resources res = getResources();
        boolean hasNextLevel = gameState.hasNextLevel();
        // The next button is hidden when the session has no next level.
        if (!hasNextLevel) {
            ((Button) findViewById(R.id.button_result_next)).setVisibility(View.INVISIBLE);
        }


        int secondsLeft;
        // Mode 0 adds whole seconds left to the points, with a negative remainder clamped to 0.
        // Example: 40 points with 12500 ms left gives 52. The level's best score is replaced only
        // when this total is strictly higher.
        if (mode == 0) {
            secondsLeft = (gameTimer.getTimeLeft() / 1000);
            secondsLeft = (secondsLeft >= 0 ? secondsLeft : 0);
            int scoreWithBonus = gameState.getPlayerOneScore() + secondsLeft;
            TextView text1 = findViewById(R.id.result_text1);
            text1.setText(res.getString(R.string.text_points) + " " +
                    scoreWithBonus + " ");
            if (!isRussian) {
                text1.setTypeface(typeface);
            }
            TextView text3 = findViewById(R.id.result_text3);
            text3.setText(res.getString(R.string.text_time) +
                    " " + gameTimer.getFormattedTime() + " ");
            if (!isRussian) {
                text3.setTypeface(typeface);
            }
            int levelNumber = gameState.getLevelNumber();
            if (highScores.getScore(levelNumber) < scoreWithBonus){
                highScores.updateScore(levelNumber, scoreWithBonus);
            }
        }
        else if (mode == 1) {
            // Mode 1 declares a draw on equal points; otherwise the player with more points is
            // named the winner.
            int myPoints, opponentsPoints;
            myPoints = gameState.getPlayerOneScore();
            opponentsPoints = gameState.getPlayerTwoScore();
            TextView text1 = findViewById(R.id.result_text1);
            text1.setText(res.getString(R.string.text_player1) +
                    " " + myPoints + " ");
            if (!isRussian) {
                text1.setTypeface(typeface);
            }
            TextView text2 = findViewById(R.id.result_text2);
            text2.setText(res.getString(R.string.text_player2) +
                    " " + opponentsPoints + " ");
            if (!isRussian) {
                text2.setTypeface(typeface);
            }
            String message;
            if (myPoints == opponentsPoints) {
                message = res.getString(R.string.text_draw);
            } else {
                String player = (myPoints > opponentsPoints) ? res.getString(R.string.text_player1) + " " : res.getString(R.string.text_player2) + " ";
                message = player + res.getString(R.string.text_win) + " ";
            }
            TextView text4 = findViewById(R.id.result_text4);
            text4.setText(message + " ");
            if (!isRussian && !isSpanish) {
                text4.setTypeface(typeface);
            }
            text4.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        else {
            // Every other mode keeps a single best total in high-score slot 0. The next button and
            // the go-to-next-level text appear only after a win with a next level left.
            int myPoints = gameState.getPlayerOneScore();
            int bestPoints = highScores.getScore(0);
            if (!won || !hasNextLevel) {
                ((Button)findViewById(R.id.button_result_next)).setVisibility(View.INVISIBLE);
            }
            TextView text1 = findViewById(R.id.result_text1);
            text1.setText(res.getString(R.string.text_level) +
                    " " + gameState.getLevelNumber() + " ");
            if (!isRussian) {
                text1.setTypeface(typeface);
            }
            TextView text2 = findViewById(R.id.result_text2);
            text2.setText(res.getString(R.string.text_time) +
                    " " + gameTimer.getFormattedTime() + " ");

            if (!isRussian) {
                text2.setTypeface(typeface);
            }

            TextView text3 = findViewById(R.id.result_text3);
            text3.setText(res.getString(R.string.text_total) +
                    " " + myPoints + " ");

            if (!isRussian) {
                text3.setTypeface(typeface);
            }

            TextView text4 = findViewById(R.id.result_text4);
            text4.setText((won && hasNextLevel) ? res.getString(R.string.text_go) +
                    " " + (gameState.getLevelNumber() + 1) : "");

            if (!isRussian) {
                text4.setTypeface(typeface);
            }

            // Hands the milliseconds left to the session before the high-score check.
            gameState.saveTime(gameTimer.getTimeLeft());
            if (bestPoints < myPoints) {
                highScores.updateScore(0, myPoints);
            }
        }

    }

    @Override
    public int getResourceId() {
        // The stored melody index picks one of three loops, so it must be 0, 1 or 2.
        int chosenTrack = this.getMelodyId();
        int[] gameMusic = new int[]{R.raw.gameloop1, R.raw.gameloop2, R.raw.gameloop3};
        return gameMusic[chosenTrack];
    }

    /**
     * Shows the second card and plays the click sound through onCardShown, then the match
     * sound. The pair is resolved 300 ms later so both faces stay visible for a moment.
     */
    @Override
    public void onCardPair(int cardIndex1, int cardIndex2) {

        onCardShown(cardIndex2);
        if (soundsLoaded && AppLibPrefs.isSoundEnabled(getApplicationContext())) {
            soundPool.play(matchSoundId, 1, 1, 1, 0, 1);
        }
        uiHandler.postDelayed(new DelayedRemoveRunnable(this, cardIndex1, cardIndex2), 300);
    }

    /**
     * Fills the same label slots that setupViews chose for each mode. In mode 1, red marks the
     * player whose turn it is and black the other.
     */
    @Override
    public void onScoresChanged(int score1, int score2,boolean playerTwoToMove,int cardsLeft) {

        if (mode == 1) {
            if (!playerTwoToMove) {
                labelOne.setTextColor(Color.RED);
                valueOne.setTextColor(Color.RED);
                labelTwo.setTextColor(Color.BLACK);
                valueTwo.setTextColor(Color.BLACK);
            } else {
                labelOne.setTextColor(Color.BLACK);
                valueOne.setTextColor(Color.BLACK);
                labelTwo.setTextColor(Color.RED);
                valueTwo.setTextColor(Color.RED);
            }
            valueOne.setText(score1 + " ");
            valueTwo.setText(score2 + " ");
        } else {
            if(mode == 0) {
                valueOne.setText(score1 + " ");
                valueTwo.setText(cardsLeft + " ");
            } else {
                valueTwo.setText(score1 + " ");
                valueOne.setText(cardsLeft + " ");
            }
        }
    }

    @Override
    public void onCardHidden(int cardIndex, boolean immediately) {
        // Passes the immediately flag through to the card's flip.
        cards[cardIndex].flip(immediately);
    }

    @Override
    public void onScoreUpdated(int cardsRemaining, int cardsTotal) {
    }

    @Override
    public void onCardShown(int cardIndex) {
        // Shows the face, then plays the click sound if the pool has loaded and AppLibPrefs has
        // sound enabled.
        cards[cardIndex].showFace();
        if (soundsLoaded && AppLibPrefs.isSoundEnabled(getApplicationContext())) {
            soundPool.play(clickSoundId, 1, 1, 1, 0, 1);
        }
    }

    @Override
    public void onCombo(int bonusTime) {
        // Only mode 2 turns a combo into bonus time and redraws the clock; the combo flash runs in
        // every mode.
        if (mode == 2) {
            gameTimer.addTime(bonusTime);
            timeText.setText(gameTimer.getFormattedTime());
            timeText.invalidate();
        }
        comboImage.startAnimation(comboAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back while the timer is unfinished pauses the game. After a won mode-2 round that has a
        // next level it asks before quitting. After any other ended round it leaves. In any other
        // state the key does nothing.
        if (!gameTimer.isFinished()) {
            showPauseToast();
        } else if (mode == 2 && won && gameState.hasNextLevel()) {
            askToast.setVisibility(View.VISIBLE);
            askToast.bringToFront();
        } else if (gameEnded) {
            exitToModeSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        running = true;
        highScores = ScoreDatabase.getInstance(this.getApplicationContext());
        uiHandler = new Handler();
        gameTimer = new GameTimer(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A save is found only when onPause wrote one and neither onResume nor onDestroy cleared
        // it afterwards.
        boolean saveData = preferences.getBoolean("saved_state", false);
        if (saveData) {
            try {
                restoreGameState();
            } catch (Exception e){
                // The save is unreadable: leave with a new level 1 session, building no board.
                gameState = GameSession.restore(1, 0, false, false, 0, 0);
                exitToModeSelection();
                return;
            }
            // The flag is cleared at once, so the same save is not restored a second time.
            preferences.edit().putBoolean("saved_state", false).commit();
            setupViews();
            // remove() is applied only after setupViews has created the card views, so restored
            // removed cards are hidden.
            for ( Card c : cards ) {
                if ( c.isRemoved() ) {
                    c.remove();
                }
            }
            // An ended round is replayed: the timer is finished, the session result is set to 0
            // for a win or 1 for a loss, and onTimeUp redraws the result panel.
            if (gameEnded) {
                gameTimer.finish();
                if (won) {
                    gameState.setResult(0);
                } else {
                    gameState.setResult(1);
                }
                onTimeUp();
            } else {
                showPauseToast();
            }
        } else {
            Log.i("SAVE_STATE", "No_State_to_read");
            gameState = GameSession.getInstance();
            gameState.setListener(this);
            cards = gameState.getCards();
            mode = gameState.getMode();
            setupViews();
            if (mode != 1) {
                // A new game starts the timer with the session's limit, except in two-player mode.
                gameTimer.start(gameState.getTimeLimit());
            }
        }
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to three sounds can play at once on the music stream, the same stream the volume keys
        // control.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        //Die Sounds laden
        matchSoundId = soundPool.load(this, R.raw.thecorrectanswer, 1);
        clickSoundId = soundPool.load(this, R.raw.click, 1);
    }

    @Override
    protected void onDestroy() {
        // Drops any save at teardown, then releases the sound pool if onCreate got far enough to
        // make it.
        if(preferences.getBoolean("saved_state", false)){
            preferences.edit().putBoolean("saved_state",false).commit();
            Log.i("SAVE_STATE", "State_clear_on_destroy");
        } else
            Log.i("SAVE_STATE", "no_State_to_clear_on_destroy");
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i("SAVE_STATE", "save_State_on_pause");
        // Saves only while the round is live and the card array exists; after exitToModeSelection,
        // running is false.
        if(running && cards != null) {
            saveGameState();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Resume", "MSG");
        running = true;
        // The flag is reset to false before every face is shown, so it takes effect once per
        // setting.
        if (AppLibPrefs.getFlag(this.getApplicationContext(), "cheatModeTriggerr", 0)) {
            Log.i("Cheat MODE", "MSG");
            AppLibPrefs.putBoolean(this.getApplicationContext(), "cheatModeTriggerr", false);
            revealAllCards();
        }
        // The activity is live again, so the save written by the last onPause is discarded.
        preferences.edit().putBoolean("saved_state", false).commit();
        Log.i("SAVE_STATE","State_clear_on_resume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            // Losing focus pauses the timer and shows the pause panel, unless the timer has
            // finished.
            if (!gameTimer.isFinished()) {
                showPauseToast();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
