/*
 * Gathers static values read by the level classes: movement speeds, frame counters, collision
 * distances, hitbox rectangles, and integer codes for enemy states, sounds, upgrades and game
 * states, plus short string keys.
 */
package com.tellavel.games.spaceshipwar3d.data;

import android.graphics.RectF;

public class Constant {
	/**
	 * Negative, like BULLET_SPEED and LASER_SPEED; the levels place enemies at negative z, ahead
	 * of the ship's start.
	 */
	public static final float SHIP_MAX_SPEED = -0.7f;
	public static final float SHIP_SPEED_ACCELERATION = 0.02f;
	public static final int SHIP_STATE_BEING_HIT_CTR = 6;
	public static final int FINAL_STATE_FLAME = 15;
	public static final int SHIP2_STATE_AFTER_SHOOT = 0, SHIP2_STATE_AIMING = 1, SHIP2_STATE_COUNTER = 2;
	public static final int SHIP2_STATE_GET_NEW_POS = 3;
	public static final int SHIP2_STATE_GO_TO_POS = 4;
	public static final float BULLET_SPEED = -0.8f;
	public static final float LASER_SPEED = -1.0f;
	public static final int CANON_STATE_AFTER_SHOOT_CTR = 30;
	public static final int CANON_ROTATION_SPEED = 2;
	
	// For AI 
	public static final int SHIP2_STATE_AIMING_CTR = 200;
	/**
	 * Game03 scales this by constant to get the gap between enemy-ship shots, e.g. constant 2
	 * gives a reset value of 16.
	 */
	public static final int SHIP2_STATE_AFTER_SHOOT_CTR = 8;
	public static final float SHIP2_SIDEWAY_SPEED = 0.4f;
	/**
	 * These are distances in the x-z plane; Game03 treats a centre distance at or below
	 * SHIP_TO_ENEMY_SHIP as a collision.
	 */
	public final static float SHIP_TO_CANON = 2.4f; 
	public final static float SHIP_TO_ENEMY_SHIP = 2.6f; 
	public final static float SHIP_TO_BULLET = 1.2f; 
	public final static float LASER_TO_CANON = 1.2f;
	public final static float LASER_TO_ENEMY_SHIP = 1.6f;
	public final static float LASER_TO_BULLET = 0.6f;
	
	public static final RectF BULLET_SIZE = new RectF(-0.4f, -0.6f, 0.4f, 0.6f);  
	public static final RectF CANON_SIZE = new RectF(-0.6f, -0.6f, 0.6f, 0.6f);

	// SOUND CONSTANTS
	public static final int SOUND_EXPLOSION = 0,  SOUND_LASER_SHOOT = 1, SOUND_CANON_SHOOT = 2 ;
	
	public static final String GAME_SCORE = "b";
	public static final String GAME_STATE = "a";
	public static final int UPGRADE_COUNT = 3;
	

	// Upgrade index
	public static final int UPGRADE_LASER_LOAD = 0, UPGRADE_LASER_POWER = 1;
	public static final int UPGRADE_SIDE_MOVE = 2;
	/**
	 * Degrees per radian, about 57.3; dividing an angle in degrees by it gives radians.
	 */
	public static final float RAD_FACTOR = (float)(180.0 /Math.PI );
	public static final String GAME_LOAD_ENEMY_SHIP = "1";
	public static final int STATE_PAUSED = 0, STATE_START = 1, STATE_CALIBRATING = 2, STATE_COMPLETE = 3, STATE_FAILED =4;
	
}
