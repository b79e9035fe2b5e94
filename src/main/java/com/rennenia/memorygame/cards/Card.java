package com.rennenia.memorygame.cards;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.rennenia.memorygame.R;

/**
 * A board card that listens to its own delay animation.
 */
public class Card implements Animation.AnimationListener {

	final GameSession game;
	public ImageView imageView;
	int index;
	int faceResId;
	private AlphaAnimation flipAnimation;
	private boolean faceUp;
	private boolean removed;

	public Card(GameSession game, int index, int faceResId) {
		this.game = game;
		this.index = index;
		this.faceResId = faceResId;
		// Alpha 1 to 1 changes nothing visible; the 500 ms run only delays turning face down.
		this.flipAnimation = new AlphaAnimation(1.0f, 1.0f);
		this.flipAnimation.setAnimationListener(this);
		this.flipAnimation.setDuration(500);
	}
	
	public Card(GameSession game, int index, boolean inPlay) {
		this(game, index, GameSession.faceResIds[index]);
		this.removed = !inPlay;
	}
	
	/**
	 * Shows card front
	 */
	public void showFace(){
		// Needs imageView bound; calling again while face up does nothing.
		if (imageView != null && !faceUp ){
			imageView.setBackgroundResource(faceResId);
			imageView.invalidate();
			faceUp = true;
		}
	}
	/**
	 * Turns the card face down, at once when immediately is true,
	 * otherwise when the delay animation ends
	 * @param immediately
	 */
	public void flip(boolean immediately) {
		if(immediately){
			if (imageView != null && faceUp ){
				imageView.clearAnimation();
				flipAnimation.cancel();
				imageView.setBackgroundResource(R.drawable.card);
				imageView.invalidate();
				faceUp = false;
			}			
		} else {
			// Needs imageView bound; the face-down turn happens in onAnimationEnd.
			imageView.startAnimation(flipAnimation);		
		}
	}
	/**
	 * Removes card from the board.
	 */
	public void remove(){
		//prevent click listeners from beeing triggered
		imageView.setOnClickListener(null);	
		// hide imageView
		imageView.setVisibility(View.INVISIBLE);
		imageView.invalidate();
		// void drawable
		imageView.setImageDrawable(null); 
		imageView.getResources().flushLayoutCache();
		// discards bitmap
		imageView.destroyDrawingCache();
		// it's removed
		removed = true;
	}
	
	public boolean isRemoved(){
		return removed;
	}
	
	public int getIndex(){
		return index;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// After the delay, turn face down and reset both flipped slots to -1.
		flip(true);//flip card face down
		//clean game-cards
		game.firstFlipped = -1; 
		game.secondFlipped = -1;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {				
	}

	@Override
	public void onAnimationStart(Animation arg0) {		
	}
}
