/*
 * Runs a level with one enemy ship that turns to face the player and fires, and moves between
 * fixed waypoints when hit early or when the player comes close. initEnemies places it at a random
 * spot in the far field. Each frame updateEnemyShip sends id 1 to updateShip1, which steps the
 * prop through aiming, get-new-position and go-to-position. getNewPos picks a waypoint outside
 * both ships' quadrants, and goToPos steers toward it until within one unit, when aiming resumes.
 * initWalls sets shipNeverMove, and the first relocation clears it.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.graphics.RectF;
import android.util.Log;

import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.prop.Ship2Prop;

import java.util.Vector;

import min3d.vos.Number3d;

public class Game05 extends Game{
	/**
	 * While true, any damage (life below 5) forces the enemy to relocate.
	 */
	private boolean shipNeverMove;
	/**
	 * Eight waypoints, two per rectangle of r: indices 2i and 2i+1 lie inside r[i], which
	 * getNewPos relies on when it turns a free quadrant into candidate waypoints.
	 */
	private Number3d[] pos = new Number3d[]{new Number3d(-5,0,-21.5f),
			new Number3d(-12,0,-18),
			new Number3d(9.5f,0,-20),
			new Number3d(11,0,-22.5f),
			new Number3d(13,0,0.5f),
			new Number3d(10.5f,0,-0.5f),
			new Number3d(-12.5f,0,1.5f),
			new Number3d(-13,0,-3)};
	/**
	 * Four quadrants of the arena in x and z, with the RectF top and bottom holding z, used to
	 * find which area each ship is in.
	 */
	private RectF[] r = new RectF[]{new RectF(-15,-25,0,-10),
			new RectF(0,-25,15,-10),
			new RectF(0,-10,15,5),
			new RectF(-15,-10,0,5)};
	
	@Override
	protected void initWalls() {
		level = 6;
		shipNeverMove = true;
	}
	
	public void shoot(){
		super.shoot();
	}

	@Override
	protected void initEnemies() {
		ship.position().z = -2.5f;
		// x starts in [-8, 7); a value within 1.5 of zero is pushed outward by 1.5, so 0.5 becomes
		// 2.0 and -1 becomes -2.5, keeping the enemy off the centre line.
		float x = (float)(Math.random()*15-8);
		if(Math.abs(x)<1.5f){
			if(x<0)
				x -= 1.5f;
			else
				x += 1.5f;
		}
		// z falls between -15 and -12.
		float z = (float)(Math.random()*3-15);
		Log.i("Test1", "X: "+x+", Z: "+z);
		Ship2Prop enemy = new Ship2Prop(iEnemyShip,new Number3d(x,0,z),1);
		enemy.rot = new Number3d(0,180,0);
		enemy.drawLife = true;
		enemy.life = 5;
		enemy.state = Constant.SHIP2_STATE_AIMING;
		enemy.newPos = new Number3d(pos[0].x,pos[0].y,pos[0].z);
		scene.enemyProp().add(enemy);		
	}
	@Override
	protected void updateEnemyShip(Ship2Prop prop) {
		switch(prop.id){
		case 1:
			updateShip1(prop);
			break;
		}
		
	}


	
	private void updateShip1(Ship2Prop prop){
		
		if(shipNeverMove && prop.life < 5)
			prop.state = Constant.SHIP2_STATE_GET_NEW_POS;
		
		// The proximity test is skipped while travelling, so a ship heading to a waypoint is not
		// re-targeted every frame; otherwise coming within 9.6 units of the player makes it pick a
		// new waypoint.
		if(prop.state != Constant.SHIP2_STATE_GO_TO_POS){
				
			float d = calculateDistance(ship.position(),prop.pos);
			
			if(d<9.6f){
				prop.state = Constant.SHIP2_STATE_GET_NEW_POS;
			}
		}
		
		switch(prop.state){
		case Constant.SHIP2_STATE_AIMING:
			aiming(prop);
			break;
		case Constant.SHIP2_STATE_GET_NEW_POS:
			shipNeverMove = false;
			// The target is chosen and the state switched in the same frame, so movement starts on
			// the next update.
			getNewPos(prop); //then state = 4;
			
			prop.state = Constant.SHIP2_STATE_GO_TO_POS;
			break;
		case Constant.SHIP2_STATE_GO_TO_POS:
			goToPos(prop);
			break;
		}

	}
	
	protected void aiming(Ship2Prop prop){
		if(prop.rot != null){
			float degree = findFacingDegree(ship.position(), prop.pos);
			degree += prop.degreeFactor;
			// Wraps the heading error into [-180, 180] so the ship turns the short way: target 170
			// with rot.y -170 gives 340, wrapped to -20.
			float diff = degree-prop.rot.y;
			if(diff>180){
				diff -= 360;
			}
			else if(diff<-180){
				diff +=360;
			}
			float speed_factor = 1.0f;
			prop.rot.z = 0;
			// Errors over 30 degrees turn four times faster, 8/constant per frame instead of
			// 2/constant, with a bank of 20 that drops to 0 once within 10 degrees.
			if(Math.abs(diff)>30){
				speed_factor = 4.0f;
				prop.rot.z = 20;
			}	
			if(diff>0){
				prop.rot.y += (2/constant)*speed_factor;
			}
			else if(diff<0){
				prop.rot.y -= (2/constant)*speed_factor;
			}

			if(Math.abs(diff)<10)
				prop.rot.z = 0;
			Log.i("Test", "aiming degree: "+degree+", rot_y: "+prop.rot.y);
			// After a shot, stateCounter frames must pass, and each one re-rolls the aim offset in
			// [-15, 15) so the aim keeps wandering.
			if(prop.stateCounter>0){
				prop.stateCounter--;
				prop.degreeFactor = (float)Math.random()*(15*2) - (15);
			}
			else{
				// Fires only once the cooldown is spent and the aim error is under 15 degrees.
				if(Math.abs(diff)<15){
					addBullet(prop, iLaser2);
					sounds.playSound(Constant.SOUND_LASER_SHOOT);
					prop.stateCounter = (int)(Constant.SHIP2_STATE_AFTER_SHOOT_CTR*constant);
				}
			}
			
		}
	}
	
	protected void goToPos(Ship2Prop prop){
		float degree = findFacingDegree(prop.newPos,prop.pos);
		Log.i("Test3","before conversion: "+degree+", Prop rot: "+prop.rot.y);
		float diff = degree-prop.rot.y;

		if(diff>180){
			diff -= 360;
		}
		else if(diff<-180){
			diff +=360;
		}
		boolean move = true;
		// Within 10 degrees the heading snaps to the target, and beyond 60 the ship turns in place
		// at four times speed. In between it moves unless under a third of the trip remains: with
		// nextTotalDistance 12 and 3.5 left, it stops and turns.
		if(Math.abs(diff)>10){
			if(Math.abs(diff)>60){
				move = false;
			}
			else{
				float dist = calculateDistance(prop.newPos,prop.pos);
				if(dist<prop.nextTotalDistance/3)
					move = false;
			}
			float speed_factor = 1.0f;
			if(!move)
				speed_factor = 4.0f;
			if(diff>0){
				prop.rot.y += (2/constant)*speed_factor;
				prop.rot.z = 15;
			}
			else{
				prop.rot.y -= (2/constant)*speed_factor;
				prop.rot.z = -15;
			}

		}
		else{
			prop.rot.y = degree;
		}
		
		if(move){
			prop.rot.x = 0;
			// Each step is 0.5/constant units along the heading.
			float rad = prop.rot.y/Constant.RAD_FACTOR;
			
			float new_z = prop.pos.z + (float)Math.cos(rad)*(-0.5f)/constant;
			float new_x = prop.pos.x + (float)Math.sin(rad)*(-0.5f)/constant;
			boolean move_z = true;
			boolean move_x = true;

			// When the full step would come within SHIP_TO_ENEMY_SHIP of the player only the x
			// move is cancelled; otherwise each axis is tested alone.
			if(calculateDistance(new Number3d(new_x,0,new_z), ship.position())<Constant.SHIP_TO_ENEMY_SHIP)
				move_x = false; //we dont check if new_z is less than 2.6


			else{
				if(calculateDistance(new Number3d(new_x,0,prop.pos.z), ship.position())<Constant.SHIP_TO_ENEMY_SHIP){
					move_x = false;
				}
				if(calculateDistance(new Number3d(prop.pos.x,0,new_z), ship.position())<Constant.SHIP_TO_ENEMY_SHIP){
					move_z = false;
				}
			}
			
	
			// Each wall hit by the 2x2 box around the new point is retested with only z or only x
			// changed, and the axis that still collides is blocked, so the ship slides along
			// walls.
			for(int i=0;i<wallRects.size() & (move_x | move_z);i++)
			{
				if(wallRects.elementAt(i).intersects(new_x -1,new_z - 1, new_x+1,new_z+1))
				{
					if(wallRects.elementAt(i).intersects(prop.pos.x-1,new_z - 1, prop.pos.x+1,new_z+1))
						move_z = false;
					if(wallRects.elementAt(i).intersects(new_x-1,prop.pos.z - 1, new_x+1,prop.pos.z+1))
						move_x = false;
				}
			}
			if(move_z)
				prop.pos.z = new_z;
			if(move_x)
				prop.pos.x = new_x;
			// Within one unit of the waypoint the ship returns to aiming with a fresh aim offset.
			if(calculateDistance(prop.pos,prop.newPos)<1){
				prop.state = Constant.SHIP2_STATE_AIMING;
				prop.degreeFactor = (float)Math.random()*(15*2) - (15);

			}
			
		}

	}
	private void getNewPos(Ship2Prop prop){
		int i = 0;
		Vector<Integer> posIndex = new Vector<Integer>();
		int shipIndex = -1;
		// An index stays -1 when the position lies in no quadrant, and then excludes nothing.
		for(i=0;i<r.length;i++){
			if(r[i].contains(ship.position().x,ship.position().z)){
				shipIndex = i;
				break;
			}
		}
		int enemyIndex = -1;
		for(i=0;i<r.length;i++){
			if(r[i].contains(prop.pos.x,prop.pos.z)){
				enemyIndex = i;
				break;
			}
		}
		// At most two quadrants are excluded, so four to eight waypoint indices remain.
		for(i=0;i<r.length;i++){
			if(i!=shipIndex &i!=enemyIndex){
				posIndex.addElement(2*i);
				posIndex.addElement(2*i+1);
				Log.i("Test1","Possible rect index: "+i);
			}
		}
		if(posIndex.size()>0){
			int nextPosIndex = posIndex.elementAt(0);
			float degree;
			// Picks the waypoint whose bearing is closest to the current heading so the turn is
			// smallest; ties keep the earlier index because the test is strict.
			float min_diff = 360;
			float new_diff;
			for(i=0;i<posIndex.size();i++){
				Log.i("Test1", "POS INDEX: "+String.valueOf(posIndex.elementAt(i)));
				degree = findFacingDegree(pos[posIndex.elementAt(i)],prop.pos);
				new_diff = Math.abs(degree - prop.rot.y);
				if(new_diff > 180)
					new_diff = 360 - new_diff;
				if(new_diff < min_diff){
					nextPosIndex = posIndex.elementAt(i);
					min_diff = new_diff;
				}
			}
			prop.newPos = new Number3d(pos[nextPosIndex].x,pos[nextPosIndex].y,pos[nextPosIndex].z);
			// Stored so goToPos can tell when less than a third of the trip remains.
			prop.nextTotalDistance = calculateDistance(prop.newPos,prop.pos);
		}
		else{
			Log.i("Test1","Enemy Ship can't find a new position");
		}

	}
}
