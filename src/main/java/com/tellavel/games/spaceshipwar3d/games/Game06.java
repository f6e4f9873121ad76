/*
 * Level 7 adds two side walls with a gap in the middle, two cannons and an enemy ship that strafes
 * sideways instead of using Game05's waypoints. updateEnemyShip sends id 1 to this class's own
 * updateShip1, since Game05's is private. The moveLeft flag sets the strafe direction and flips at
 * the edges or near the player.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.graphics.RectF;

import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.Ship2Prop;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;

import min3d.vos.Number3d;

public class Game06 extends Game05{
	boolean moveLeft;
	
	public Game06(){
		moveLeft = true;
	}
	private Number3d[] pos = new Number3d[]{new Number3d(-5,0,-21.5f),
			new Number3d(-12,0,-18),
			new Number3d(9.5f,0,-20),
			new Number3d(11,0,-22.5f),
			new Number3d(13,0,0.5f),
			new Number3d(10.5f,0,-0.5f),
			new Number3d(-12.5f,0,1.5f),
			new Number3d(-13,0,-3)};
	private RectF[] r = new RectF[]{new RectF(-15,-25,0,-10),
			new RectF(0,-25,15,-10),
			new RectF(0,-10,15,5),
			new RectF(-15,-10,0,5)};
	
	@Override
	protected void initWalls() {
		level = 7;
		
		WallProp wp = new WallProp(iSideWall,new Number3d(-8.75f,0,-1),false);
		wp.scale.x = 5.75f;
		scene.wallProp().add(wp);
		// Each wall prop is paired with a thin collision strip in wallRects at z from -1.5 to
		// -0.5; the two strips leave x from -3 to 3 open.
		wallRects.add(new RectF(-15,-1.5f,-3,-0.5f));
	
		wp = new WallProp(iSideWall,new Number3d(8.75f,0,-1),false);
		wp.scale.x = 5.75f;
		scene.wallProp().add(wp);
		wallRects.add(new RectF(3,-1.5f,15,-0.5f));
		
	}
	
	public void shoot(){
		super.shoot();
	}

	@Override
	protected void initEnemies() {
		ship.position().z = 2.5f;
		ship.position().x = -10;
		ship.rotation().y = -90;
		
		Ship2Prop enemy = new Ship2Prop(iEnemyShip,new Number3d(0,0,-20),1);
		enemy.rot = new Number3d(0,180,0);
		enemy.drawLife = true;
		enemy.life = 5;
		enemy.state = Constant.SHIP2_STATE_AIMING;
		scene.enemyProp().add(enemy);
		
		EnemyProp e = new EnemyProp(iCanon,new Number3d(-13,0,-12));
		e.rot = new Number3d(0,180,0);
		e.drawLife = true;
		e.life = 5;
		scene.enemyProp().add(e);
		
		e = new EnemyProp(iCanon,new Number3d(13,0,-12));
		e.rot = new Number3d(0,180,0);
		e.drawLife = true;
		e.life = 5;
		scene.enemyProp().add(e);
	}
	@Override
	protected void updateEnemyShip(Ship2Prop prop) {
		switch(prop.id){
		case 1:
			updateShip1(prop);
			break;
		}	
	}
	
	protected void updateEnemies(){
		super.updateEnemies();
		
	}
	protected void updateCanon(EnemyProp prop){
		super.updateCanon(prop);
	}

	
	private void updateShip1(Ship2Prop prop){
		
		// The bank eases toward plus or minus 20 at 2/constant per frame, and because the bank
		// sets the sideways speed, the ship speeds up and slows down gradually.
		if(moveLeft){
			if(prop.rot.z<20)
				prop.rot.z += (2/constant);
			
		}
		else{
			if(prop.rot.z>-20)
				prop.rot.z -= (2/constant);
		}
		
		float rad = (prop.rot.y+90)/Constant.RAD_FACTOR;
	
		
		// The sideways step is the bank fraction rot.z/20 times SHIP2_SIDEWAY_SPEED/constant,
		// taken 90 degrees from the heading.
		float ship2_x = -(prop.rot.z/20)*(Constant.SHIP2_SIDEWAY_SPEED/constant);
		
		prop.pos.z += (float)Math.cos(rad)*ship2_x;
		
		float new_x = prop.pos.x + (float)Math.sin(rad)*ship2_x;
		
		float x = Math.abs(new_x - ship.position().x);
		float z = Math.abs(prop.pos.z-ship.position().z);
		
		// Within SHIP_TO_ENEMY_SHIP of the player the direction flips, the bank resets to 0 and x
		// is not updated this frame, though z has already moved.
		if((float)Math.sqrt(x*x+z*z)<=Constant.SHIP_TO_ENEMY_SHIP){
			moveLeft = !moveLeft;
			
			prop.rot.z = 0;

		}
		else{
			// Keeps x in a band: with moveLeft false the ship stays above -5, with it true below
			// 5, and reaching either bound flips the direction.
			if(!moveLeft){
				if(new_x>-5)
					prop.pos.x = new_x;
				else
					moveLeft = !moveLeft;
			}
			else{
				if(new_x<5)
					prop.pos.x = new_x;
				else
					moveLeft = !moveLeft;
			}
			// Counts down only while clear of the player; once below zero the ship fires and the
			// counter is rearmed.
			prop.stateCounter--;
			if(prop.stateCounter<0){
				prop.stateCounter = (int)(Constant.SHIP2_STATE_AFTER_SHOOT_CTR*constant);
				addBullet(prop,iLaser2);
			}
		}
		
	}


}
