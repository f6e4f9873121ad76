/*
 * Runs a 3D arena shooter as an activity: initScene loads each MD2 model into the scene once and
 * keeps its child index, and those indices then serve as type tags, since every prop's objectIndex
 * is compared against them to decide how it moves, collides and scores. Each rendered frame calls
 * updateScene, which samples frame timing and, only while state is STATE_START, moves the ship,
 * advances lasers and flames, runs canons and enemy shots, resolves hits, counts down the shot
 * cooldown and eases the speed. Orientation-sensor and D-pad callbacks steer the ship between
 * frames. Per-frame distances and counters are scaled by constant, which checkFps derives from
 * measured frame gaps. End states show the ad and redraw the panel through post calls on those
 * views.
 */
package com.tellavel.games.spaceshipwar3d.games;

import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.custom.Panel;
import com.tellavel.games.spaceshipwar3d.custom.SoundManager;
import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.data.MyFile;
import com.tellavel.games.spaceshipwar3d.data.Weapon;
import com.tellavel.games.spaceshipwar3d.prop.BulletProp;
import com.tellavel.games.spaceshipwar3d.prop.ClonedProp;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.Ship2Prop;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;
import com.google.ads.AdView;

import java.util.Collections;
import java.util.Vector;

import min3d.animation.AnimationObject3d;
import min3d.core.Object3d;
import min3d.core.RendererActivity;
import min3d.parser.IParser;
import min3d.parser.Parser;
import min3d.vos.Light;
import min3d.vos.Number3d;

/**
 * Frame logic, sensor callbacks, key handling and the panel all read and write the public fields
 * below, so a field's meaning must stay consistent across those paths.
 */
public class Game extends RendererActivity implements SensorEventListener 
{
	//-- Controls --//
	protected Panel panel;
	private AdView ad;
	//------//
	
	//-- Game Variables --//
	public int level;
	public int state; //<1>Running, <3>Completed, <4>Game Over//
	/**
	 * Frames left before the next shot; shoot sets it to maxShootCounter * constant and
	 * updatePanel counts it down once per running frame.
	 */
	public int shootCounter; //Wait to shoot//
	/**
	 * Frames of hit recovery. While positive, checkShip skips hit tests, updateCamera shakes the
	 * view target and, above 3, moveShip leaves the ship in place.
	 */
	public int hitCounter; //Wait after ship hit//
	public int life;
	/**
	 * Sideways step per frame, set from device tilt only when the weapon allows sideways moves;
	 * moveShip divides it by constant.
	 */
	public float move_x;
	/**
	 * Current forward step handed to moveShip each frame; updateSpeed moves it toward end_z and
	 * the D-pad up and down keys nudge it by 0.05.
	 */
	public float move_z;
	/**
	 * Target speed that updateSpeed approaches without overshooting.
	 */
	public float end_z;
	public Weapon weapon;
	/**
	 * Scene child indices of the loaded models. Props store one of these in objectIndex, and every
	 * update and collision check branches on it. iEnemyShip and iLaser2 stay -1 when the enemy
	 * ship models are not loaded, so no prop matches them.
	 */
	protected int iLaser;
	protected int iFlame;
	protected int iBullet;
	protected int iSideWall;
	protected int iCanon;
	protected int iLand;
	protected int iEnemyShip;
	protected int iLaser2;
	protected AnimationObject3d ship;
	//-------//
	
	//-- CAMERA VARIABLES --//
	protected final float CAMERA_DISTANCE_Z = 10f;
	protected final float CAMERA_DISTANCE_Y = 10f;
	protected final float CAMERA_TARGET_Z   = 3f;
	//----------------------//
	private float test_x = -1;

	/**
	 * Collision rectangles in the ground plane: RectF left and right hold x, top and bottom hold
	 * z, and every wall, laser, bullet and ship test reads them.
	 */
	protected Vector<RectF> wallRects;
	
	//-SPEED VARIABLES-//
	public float constant = -1f; //constant for low fps//
	/**
	 * Running sum of per-gap samples that checkFps averages into constant.
	 */
	public float tempConstant = 0f;
	private long lastTimer = 0;
	private int counter = 0;
	//-------//
	
	//-- Sounds --//
	protected SoundManager sounds;
	//-------//
	
	
	public void initScene()
	{
		level = 0;
		state = Constant.STATE_PAUSED;
		shootCounter = 0;
		hitCounter = 0;
		life = 3;
		move_x = 0;
		weapon = new Weapon();
		// Reset before the optional enemy ship block, which is the only place it gets a real
		// index.
		iLaser2 = -1;
		initWeapons();
		
		//--- Init Sound ---//
		sounds = new SoundManager(this);
		sounds.addSound(Constant.SOUND_EXPLOSION, R.raw.sound_explode);
		sounds.addSound(Constant.SOUND_LASER_SHOOT, R.raw.sound_laser);
		sounds.addSound(Constant.SOUND_CANON_SHOOT, R.raw.sound_canon_shot);
		//-------------//
		
		//------------- Init Ship --------//
		IParser ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/ship_fighter", true);
		ipar.parse();
		ship = ipar.getParsedAnimationObject();
		ship.scale().x = ship.scale().y = ship.scale().z = 0.5f;
		scene.addChild(ship);
		//--------------------------------//
		
		//---------- Init Laser --------//
		ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/laser", true);
		ipar.parse();
		AnimationObject3d laser = ipar.getParsedAnimationObject();
		laser.scale().x = laser.scale().y = laser.scale().z = 0.3f;
		// addClonedChild returns the index that laser ClonedProps carry as objectIndex; flames are
		// registered the same way.
		iLaser = scene.addClonedChild(laser);
		//-------------------------------//
		
		//---------- Init Flame --------//
		ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/flame", true);
		ipar.parse();
		AnimationObject3d flame = ipar.getParsedAnimationObject();
		flame.scale().x = flame.scale().y = flame.scale().z = 0.01f;
		iFlame = scene.addClonedChild(flame);
		//------------------------------//
		
		//---------- Init Bullet --------//
		ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/bullet", true);
		ipar.parse();
		AnimationObject3d bullet = ipar.getParsedAnimationObject();
		bullet.scale().x = bullet.scale().y = bullet.scale().z = 0.2f;
		// Kept hidden; bullet props are EnemyProps tagged with iBullet rather than this object
		// itself.
		bullet.isVisible(false);
		scene.addChild(bullet);
		iBullet = scene.getChildIndexOf(bullet);
		//-------------------------------//
		
		//---------- Init Wall --------//
		ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/side_stone_wall", true);
		ipar.parse();
		AnimationObject3d wall = ipar.getParsedAnimationObject();
		wall.isVisible(false);
		scene.addChild(wall);
		iSideWall = scene.getChildIndexOf(wall);
		//-------------------------------//
		
		//---------- Init Land --------//
		ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/texture_sand", true);
		ipar.parse();
		AnimationObject3d land = ipar.getParsedAnimationObject();
		// The sand floor is stretched 30 times in x and z and dropped to y -0.9 so it lies under
		// the ship and walls.
		land.scale().x = 30f;
		land.scale().z = 30f;
		land.position().y = -0.9f;
		land.position().x = -15f;
		land.position().z = 5f;
		scene.addChild(land);
		iLand = scene.getChildIndexOf(land);
		//-------------------------------//
		
		//---------- Init Life --------//
		ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/life_box", true);
		ipar.parse();
		AnimationObject3d life1 = ipar.getParsedAnimationObject();
		life1.scale().y = 0.1f;
		life1.scale().z = 0.1f;
		life1.position().y = 1.75f;
		life1.isVisible(false);
		scene.addChild(life1);
		scene.iLife1 = scene.getChildIndexOf(life1);
		
		ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/life_fill", true);
		ipar.parse();
		AnimationObject3d life2 = ipar.getParsedAnimationObject();
		life2.scale().x = 0.5f;
		life2.scale().z = 0.12f;
		life2.scale().y = 0.12f;
		life2.position().y = 1.75f;
		life2.isVisible(false);
		scene.addChild(life2);
		scene.iLife2 = scene.getChildIndexOf(life2);
		//-------------------------------//
		
		//-------- Init Canon -------//
		ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/canon", true);
		ipar.parse();
		AnimationObject3d canon = ipar.getParsedAnimationObject();
		canon.isVisible(false);
		scene.addChild(canon);
		iCanon = scene.getChildIndexOf(canon);
		//---------------------------//
		
		//-------- Init Enemy Ship ---------//
		iEnemyShip = -1;
		// The enemy ship and its laser load only when the launching intent asks for them;
		// otherwise both indices stay -1.
		if (getIntent().getBooleanExtra(Constant.GAME_LOAD_ENEMY_SHIP, false))
		{
			ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/ship", true);
			ipar.parse();
			AnimationObject3d enemyShip = ipar.getParsedAnimationObject();
			enemyShip.isVisible(false);
			enemyShip.scale().x = enemyShip.scale().y = enemyShip.scale().z = 0.4f;
			scene.addChild(enemyShip);
			iEnemyShip = scene.getChildIndexOf(enemyShip);
			
			ipar = Parser.createParser(Parser.Type.MD2, getResources(), "com.tellavel.games.spaceshipwar3d:raw/laser2", true);
			ipar.parse();
			laser = ipar.getParsedAnimationObject();
			laser.isVisible(false);
			laser.scale().x = laser.scale().y = laser.scale().z = 0.3f;
			scene.addChild(laser);
			iLaser2 = scene.getChildIndexOf(laser);
		}
		//---------------------------//
		//-- Init Camera --//
		Light light = new Light();		
		light.position.setY(3);
		scene.lights().add(light);
		
		// Camera height is fixed here; updateCamera later moves only its x and z position and its
		// target.
		scene.camera().position.y = 10;
		scene.camera().position.z = 10;
		//-----------------//
		
		move_z = 0;
		
		// Orientation updates arrive in onSensorChanged at game rate; onDestroy unregisters this
		// listener.
		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);	    
    	sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		
		// Called last so the walls and enemies exist and the camera already follows the ship on
		// the first frame.
		sideWalls();
		initWalls();
		initEnemies();
		updateCamera();
	}	
	/**
	 * Reads saved upgrade flags, where a flag's position in the list picks the upgrade and the
	 * string "1" means it is owned; any other value or a shorter list keeps the Weapon defaults.
	 */
	protected void initWeapons()
	{
		Vector<String> weapons = MyFile.getWeapons(this);
		
		for(int i=0; i<weapons.size(); i++)
		{
			String w = weapons.elementAt(i);
			switch (i) {
			case Constant.UPGRADE_LASER_LOAD:
				if (w.compareTo("1")==0)
					weapon.maxShootCounter = 4;
				break;
			case Constant.UPGRADE_LASER_POWER:
				if (w.compareTo("1")==0)
					weapon.numShoot = 2;
				break;
			case Constant.UPGRADE_SIDE_MOVE:
				if (w.compareTo("1")==0)
					weapon.sidewayMove = true;
			default:
				break;
			}
		}
	}
	/**
	 * Builds the four boundary walls and their rectangles. For example, the left wall's rectangle
	 * spans x -17 to -14.5 and z -25 to 5, so together the four rectangles enclose roughly x -14.5
	 * to 14.5 and z -24.5 to 4.5.
	 */
	protected void sideWalls()
	{
		wallRects = new Vector<RectF>();
		// Side walls pass true and the end walls pass false as the third WallProp argument; both
		// kinds are stretched 15 along x.
		WallProp mWall = new WallProp(iSideWall, new Number3d(-15f, 0f, -10f), true);
		mWall.scale.x = 15f;
		scene.wallProp().add(mWall);
				
    	mWall = new WallProp(iSideWall, new Number3d(15f, 0f, -10f), true);
    	mWall.scale.x = 15f;
		scene.wallProp().add(mWall);
		
		wallRects.add(new RectF(-17, -25, -14.5f, 5));
		wallRects.add(new RectF(14.5f, -25, 17, 5));
		
    	mWall = new WallProp(iSideWall, new Number3d(0f, 0f, -25f), false);
    	mWall.scale.x = 15f;
		scene.wallProp().add(mWall);
		
    	mWall = new WallProp(iSideWall, new Number3d(0f, 0f, 5), false);
    	mWall.scale.x = 15f;
		scene.wallProp().add(mWall);
		
		wallRects.add(new RectF(-15, -27, 15, -24.5f));
		wallRects.add(new RectF(-15, 4.5f, 15, 7));
	}
	/**
	 * Runs after sideWalls in initScene. As shown, it sets up a wall 4 wide centred at x -1, z -12
	 * and a local rectangle for it covering x -5 to 3 and z -12.5 to -11.5.
	 */
	@SuppressWarnings("unused")
	protected void initWalls()
	{
		//---------- init wall ---------//
		WallProp mWall = new WallProp(iSideWall, new Number3d(-1f, 0f, -12f), false);
		mWall.scale.x = 4f;
		RectF rWall = new RectF();
		rWall.top = -12.5f;
		rWall.bottom = -11.5f;
		rWall.left = -5f;
		rWall.right = 3f;
		//------------------------------//
	}
	/**
	 * Sets up an enemy at (1, 0, -10), turned 180 degrees, with 5 lives and a drawn life bar.
	 */
	@SuppressWarnings("unused")
	protected void initEnemies()
	{
		EnemyProp ep = new EnemyProp(iEnemyShip, new Number3d(1f, 0f, -10f));
		ep.rot = new Number3d(0f, 180f, 0f);
		ep.drawLife = true;
		ep.life = 5;
	}
	private void checkFps()
	{
		// Only the first 50 frame gaps are sampled; a frame in the same millisecond as the last
		// is not. After that, counter stays at 50 and constant is never measured again.
		if (counter < 50)
		{
			if (lastTimer==0)
				lastTimer = System.currentTimeMillis();
			else if (System.currentTimeMillis() > lastTimer)
			{
				long millis = System.currentTimeMillis()-lastTimer;
				// Frame gaps are in milliseconds and 100 / millis is long division, so a 25 ms gap
				// adds 4 and a 30 ms gap adds 3. The average becomes constant, which divides every
				// per-frame step so motion per second stays about the same. For example, 0.02
				// becomes 0.005 per frame at 25 ms.
				tempConstant += (100 / millis);
				lastTimer = System.currentTimeMillis();
				counter++;
				// After 10 samples, an average under 1 means gaps mostly over 100 ms (each adding
				// 0), so constant is fixed at 1 and sampling ends early by jumping counter to 50.
				if (counter == 10)
				{
					if ((tempConstant / 10) < 1)
					{
						constant = 1;
						counter = 50;
						// postInvalidate is used because this runs on the render thread, not the
						// UI thread.
						panel.postInvalidate();
					}
				}
				if (counter == 50)
				{
					// For example, 50 samples summing 200 give 4; any average below 1 is raised to
					// 1 so steps are never enlarged.
					constant = tempConstant / 50;
					if (constant < 1)
						constant = 1;
					
					panel.postInvalidate();
				}
			}
		}
	}
	/**
	 * Returns every other enemy prop whose ground distance to p is below the sum of both kinds'
	 * radii minus 1.2. Kinds without a radius add 0, so for two such props the threshold is
	 * negative and nothing matches.
	 */
	protected Vector<EnemyProp> crashBetweenEnemies(EnemyProp p)
	{
		Vector<EnemyProp> res = new Vector<EnemyProp>();
		float catchDistance = -1.2f;
		catchDistance += getLaserToEnemy(p.objectIndex);
		for(int i=0; i<scene.enemyProp().size(); i++)
		{
			EnemyProp p1 = scene.enemyProp().elementAt(i);
			if(p1!=p)
			{
				float pairDistance = catchDistance + getLaserToEnemy(p1.objectIndex);
				if (calculateDistance(p1.pos, p.pos)<pairDistance)
					res.addElement(p1);
			}
		}
		return res;
	}
	/**
	 * Collision radius by model kind for bullets, canons and enemy ships; any other index gets 0.
	 */
	private float getLaserToEnemy(int index)
	{
		float res = 0;
		if (index==iBullet)
			res = Constant.LASER_TO_BULLET;
		else if (index==iCanon)
			res = Constant.LASER_TO_CANON;
		else if (index==iEnemyShip)
			res = Constant.LASER_TO_ENEMY_SHIP;
		return res;
	}
	/**
	 * In COMPLETE and FAILED only flames and lasers keep moving so running explosions finish while
	 * the ship and enemies freeze. In other states, only frame timing is sampled.
	 */
	public void updateScene() 
	{		
		checkFps();
		switch (state) {
		case Constant.STATE_START:
			moveShip(move_z);
			updateClonedProp();
			updateEnemies();
			checkLaser();			
			checkShip();
			updatePanel();
			updateSpeed();
			break;
		case Constant.STATE_COMPLETE:
		case Constant.STATE_FAILED:
			updateClonedProp();
			checkLaser();
		default:
			break;
		}
	}
	/**
	 * Steps move_z toward end_z by SHIP_SPEED_ACCELERATION / constant and clamps at end_z, so it
	 * settles exactly on the target rather than oscillating.
	 */
	private void updateSpeed()
	{
		if (end_z>move_z)
		{
			move_z += Constant.SHIP_SPEED_ACCELERATION / constant;
			if (move_z>end_z)
				move_z = end_z;
			panel.invalidateSpeed();
		}
		else if (end_z<move_z)
		{
			move_z -= Constant.SHIP_SPEED_ACCELERATION / constant;
			if (move_z<end_z)
				move_z = end_z;
			panel.invalidateSpeed();
		}
	}
	@SuppressWarnings("unused")
	private void updatePanel()
	{
		//------ check counter ---------//
		if (shootCounter > 0)
		{			
			shootCounter--;
			panel.invalidateShootButton();
		}
		//--------------------------//
	}
	/**
	 * Only enemy bullets and enemy lasers can damage the ship. The first hit sets hitCounter, so
	 * checkShipToBullet rejects any later one in the same pass, and at most one prop is removed
	 * and one life lost per frame. Removal runs from the highest index down so stored indices stay
	 * valid.
	 */
	private void checkShip()
	{
		if (hitCounter<=0)
		{
			boolean killed = false;
			Vector<Integer> dels = new Vector<Integer>();
			Vector<EnemyProp> crash = new Vector<EnemyProp>();
			for(int i=0; i<scene.enemyProp().size(); i++)
			{
				EnemyProp p = scene.enemyProp().elementAt(i);
				if (p.objectIndex==iBullet || p.objectIndex==iLaser2)
				{
					if (checkShipToBullet(p))
					{
						dels.add(i);
						killed = true;
					}
				}
			}
			for(int i=dels.size()-1; i>=0; i--)
				scene.enemyProp().removeElementAt(dels.elementAt(i));
			
			if (killed)
			{
				// Losing the last life ends the frame's ship checks at once through gameOver.
				life--;
				panel.invalidateLife();
				if (life<=0)
				{
					gameOver();
					return;
				}
			}
		}
		else
			hitCounter--;
	}
	/**
	 * Only canons and enemy ships block the ship, within their SHIP_TO_* distance of the candidate
	 * position n; for every other kind the limit is 0, so only an exact overlap counts.
	 */
	protected boolean checkShipToEnemies(EnemyProp p, Number3d o, Number3d n)
	{
		boolean res = false;
		float dist_n = calculateDistance(p.pos, n);
		float hit = 0;
		if (p.objectIndex==iCanon)
			hit = Constant.SHIP_TO_CANON;
		else if (p.objectIndex==iEnemyShip)
			hit = Constant.SHIP_TO_ENEMY_SHIP;
		if (dist_n<=hit)
			res = true;
		return res;
	}
	/**
	 * Uses an axis-aligned box around the ship, 1.2 either side in x and from 0.8 behind to 1.2
	 * ahead in z, regardless of heading; a hit starts the recovery counter, a 300 ms vibration and
	 * a flame at the shot.
	 */
	private boolean checkShipToBullet(EnemyProp p)
	{
		boolean res = false;
		if(hitCounter>0)
			return res;
		RectF rShip = new RectF(ship.position().x - 1.2f, ship.position().z - 0.8f, ship.position().x + 1.2f, ship.position().z + 1.2f);
		if (rShip.contains(p.pos.x, p.pos.z))
		{
			res = true;
			hitCounter = Constant.SHIP_STATE_BEING_HIT_CTR;
			//----- vibrate -----//
			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
			v.vibrate(300);
			//------------------------//
			addFlame(p.pos);
		}
		return res;
	}
	protected void addFlame(Number3d pos)
	{
		// The position is copied so the flame stays where the hit happened even if the source prop
		// keeps moving; scale starts at 0 and updateClonedProp grows it.
		ClonedProp p = new ClonedProp(iFlame, new Number3d(pos.x, pos.y, pos.z));
		p.scale = new Number3d(0, 0, 0);
		scene.clonedProp().add(p);
		sounds.playSound(Constant.SOUND_EXPLOSION);
	}
	/**
	 * Each laser is tested against every enemy prop and the walls. A laser may damage several
	 * enemies in one frame but is queued for removal once, and an enemy at exactly 0 life is
	 * queued once even if several lasers report it.
	 */
	private void checkLaser()
	{
		Vector<Integer> dels = new Vector<Integer>();
		Vector<Integer> deadEnemies = new Vector<Integer>();
		for(int i=0; i<scene.clonedProp().size(); i++)
		{
			ClonedProp p1 = scene.clonedProp().elementAt(i);
			if (p1.objectIndex==iLaser)
			{
				for(int j=0; j<scene.enemyProp().size(); j++)
				{
					EnemyProp p2 = scene.enemyProp().elementAt(j);
					if (p2.objectIndex==iCanon)
					{
						if (checkLaserToCanon(p1, p2) && dels.indexOf(i)==-1)
							dels.add(i);
					}
					else if (p2.objectIndex==iBullet || p2.objectIndex==iLaser2)
					{
						if (checkLaserToBullet(p1, p2) && dels.indexOf(i)==-1)
							dels.add(i); 
					}
					else if (p2.objectIndex==iEnemyShip)
					{						
						if (checkLaserToEnemyShip(p1, p2) && dels.indexOf(i)==-1)
							dels.add(i);
					}
					if (p2.life==0 && deadEnemies.indexOf(j)==-1)
						deadEnemies.add(j);
				}
				if (checkLaserToWalls(p1) && dels.indexOf(i)==-1)
					dels.add(i);
			}
		}
		// Indices are removed from the end of the list so earlier indices still point to the same
		// elements. dels rises with i; deadEnemies is sorted, as a later laser may kill an earlier
		// enemy.
		for(int i=dels.size()-1; i>=0; i--)
			scene.clonedProp().removeElementAt(dels.elementAt(i));
		Collections.sort(deadEnemies);
		for(int i=deadEnemies.size()-1; i>=0; i--)
			scene.enemyProp().removeElementAt(deadEnemies.elementAt(i));
	}
	/**
	 * Tests a 0.6 by 0.6 square around the laser against each wall rectangle. On a hit the laser
	 * is pulled back half a step along its heading, so the flame appears at the wall face rather
	 * than inside it.
	 */
	private boolean checkLaserToWalls(ClonedProp p)
	{
		boolean res = false;
		RectF rLaser = new RectF();
		rLaser.top = p.pos.z-0.3f;
		rLaser.bottom = p.pos.z+0.3f;
		rLaser.right = p.pos.x+0.3f;
		rLaser.left = p.pos.x-0.3f;
		for(int i=0; i<wallRects.size(); i++)
		{
			if (wallRects.elementAt(i).intersects(rLaser.left, rLaser.top, rLaser.right, rLaser.bottom))
			{
				p.pos.z -= p.speed*Math.cos(p.degree)/2; //Move minimum force//
				p.pos.x -= p.speed*Math.sin(p.degree)/2; //Move minimum force//
				res = true;
				addFlame(p.pos);
				break;
			}
		}
		return res;
	}
	/**
	 * Each hit costs the enemy ship one life and pulls the laser back half a step; reaching
	 * exactly 0 adds two extra flames 0.5 to either side in x and scores 200.
	 */
	private boolean checkLaserToEnemyShip(ClonedProp p1, EnemyProp p2)
	{
		boolean res = false;
		float dist = calculateDistance(p1.pos, p2.pos);
		if (dist <= Constant.LASER_TO_ENEMY_SHIP)
		{
			res = true;
			p1.pos.z -= p1.speed*Math.cos(p1.degree)/2; //Move minimum force//
			p1.pos.x -= p1.speed*Math.sin(p1.degree)/2; //Move minimum force//
			p2.life --;
			if (p2.life==0)
			{
				Number3d pp = new Number3d(p2.pos.x + 0.5f, p1.pos.y, p1.pos.z);
				addFlame(pp);
				pp = new Number3d(p2.pos.x - 0.5f, p1.pos.y, p1.pos.z);
				addFlame(pp);
				panel.updateScore(200);
			}
			addFlame(p1.pos);
		}
		return res;
	}
	/**
	 * Same as the enemy ship case, but the kill flames are stacked 1 and 2 above the laser and
	 * score 100.
	 */
	private boolean checkLaserToCanon(ClonedProp p1, EnemyProp p2)
	{
		boolean res = false;
		float dist = calculateDistance(p1.pos, p2.pos);
		if (dist <= Constant.LASER_TO_CANON)
		{
			res = true;
			p1.pos.z -= p1.speed*Math.cos(p1.degree)/2; //Move minimum force//
			p1.pos.x -= p1.speed*Math.sin(p1.degree)/2; //Move minimum force//
			p2.life --;
			if (p2.life==0)
			{
				Number3d pp = new Number3d(p1.pos.x, p1.pos.y + 1, p1.pos.z);
				addFlame(pp);
				pp = new Number3d(p1.pos.x, p1.pos.y + 2, p1.pos.z);
				addFlame(pp);
				panel.updateScore(100);
			}
			addFlame(p1.pos);
		}
		return res;
	}
	/**
	 * Dispatches each enemy prop by kind and removes any at or below 0 life. wait counts live
	 * shots, so the level completes when every remaining prop is a live shot. For example, one
	 * canon and two bullets give 3 - 2 = 1; once the canon dies, 2 - 2 = 0 completes. Enemy ship
	 * props must be Ship2Prop and shot props BulletProp, or the casts throw.
	 */
	protected void updateEnemies()
	{
		int wait = 0;
		for(int i=0; i<scene.enemyProp().size(); i++)
		{
			EnemyProp p = scene.enemyProp().elementAt(i);
			if (p.objectIndex == iCanon)
			{
				updateCanon(p);
			}
			else if (p.objectIndex == iEnemyShip)
			{
				updateEnemyShip((Ship2Prop)p);
			}
			else if (p.objectIndex==iBullet || p.objectIndex==iLaser2)
			{
				updateBullet(p);
				if(p.life>0)
					wait++;
			}
			//------------------------//
			//	Remove dead enemy	  //
			//------------------------//
			if(p.life<=0)
			{
				scene.enemyProp().removeElement(p);
				i--; // the next prop has moved into this slot
			}
			//------------------------//
		}
		if ((scene.enemyProp().size()-wait)==0)
		{
			gameCompleted();
		}
	}
	/**
	 * Called from the frame loop, so the ad and panel are changed only through post, which runs
	 * the change on their UI thread.
	 */
	private void gameOver()
	{
		state = Constant.STATE_FAILED;
		if (ad != null)
			ad.post(new Runnable() {
			public void run() {
				ad.setVisibility(android.view.View.VISIBLE);
			}
		});
		panel.post(new Runnable() {			
			public void run() {
				panel.invalidate();				
			}
		});
	}
	/**
	 * Mirrors gameOver but marks the level as completed.
	 */
	private void gameCompleted()
	{
		state = Constant.STATE_COMPLETE;
		if (ad != null)
			ad.post(new Runnable() {
			public void run() {
				ad.setVisibility(android.view.View.VISIBLE);
			}
		});
		panel.post(new Runnable() {			
			public void run() {
				panel.invalidate();				
			}
		});
	}
	/**
	 * Shooting down an enemy shot zeroes its life at once and scores 5; unlike the other laser
	 * hits, the laser is not pulled back.
	 */
	private boolean checkLaserToBullet(ClonedProp p1, EnemyProp p2)
	{
		boolean res = false;
		float dist = calculateDistance(p1.pos, p2.pos);
		if (dist <= Constant.LASER_TO_BULLET)
		{
			res = true;
			p2.life = 0;
			addFlame(p1.pos);
			panel.updateScore(5);
		}
		return res;
	}
	/**
	 * Moves the shot BULLET_SPEED / constant along its heading, with rot.y in degrees converted
	 * through RAD_FACTOR. A wall hit zeroes its life, and updateEnemies removes it in the same
	 * pass.
	 */
	private void updateBullet(EnemyProp p)
	{
		if (p.objectIndex == iLaser) //Laser//
		{
			constant = 1.25f;
		}
		p.pos.z += Constant.BULLET_SPEED/constant * Math.cos(p.rot.y / Constant.RAD_FACTOR);
		p.pos.x += Constant.BULLET_SPEED/constant * Math.sin(p.rot.y / Constant.RAD_FACTOR);
		if (checkBulletToWalls(p))
		{
			p.life = 0;
		}
		checkBulletToEnemies((BulletProp)p);
	}
	/**
	 * Same square test as checkLaserToWalls, pulling the shot back half of its own step before
	 * placing the flame.
	 */
	private boolean checkBulletToWalls(EnemyProp p)
	{
		RectF rBullet = new RectF();
		rBullet.top = p.pos.z-0.3f;
		rBullet.bottom = p.pos.z+0.3f;
		rBullet.right = p.pos.x+0.3f;
		rBullet.left = p.pos.x-0.3f;
		for(int i=0; i<wallRects.size(); i++)
		{
			if (wallRects.elementAt(i).intersects(rBullet.left, rBullet.top, rBullet.right, rBullet.bottom))
			{
				p.pos.z -= (Constant.BULLET_SPEED/constant)*Math.cos(p.rot.y/Constant.RAD_FACTOR)/2; //Move minimum force//
				p.pos.x -= (Constant.BULLET_SPEED/constant)*Math.sin(p.rot.y/Constant.RAD_FACTOR)/2; //Move minimum force//
				addFlame(p.pos);
				return true;
			}
		}
		return false;
	}
	/**
	 * The shooter is excluded through crashException so a canon's new bullet does not hit the
	 * canon it spawns in, and shots never collide with other shots. Touching any target costs the
	 * shot one life and each touched target one life; anything at 0 or below gets a flame and is
	 * removed at once.
	 */
	private void checkBulletToEnemies(BulletProp p)
	{
		//-- Check only enemy shots (bullet or enemy laser) //
		if (p.objectIndex==iBullet || p.objectIndex == iLaser2)
		{   
			Vector<EnemyProp> hitEnemies = crashBetweenEnemies(p);
			if(hitEnemies.contains(p.crashException))
				hitEnemies.removeElement(p.crashException);
			for(int i=0; i<hitEnemies.size(); i++)
			{
				EnemyProp ep = hitEnemies.elementAt(i);
				if (ep.objectIndex==iLaser2 || ep.objectIndex==iBullet)
				{
					hitEnemies.removeElement(ep);
				}
			}
			if (hitEnemies.size()>0)
				p.life --;
			for(int i=0; i<hitEnemies.size(); i++)
			{
				EnemyProp ep = hitEnemies.elementAt(i);
				ep.life --;
				if(ep.life<=0)
				{
					addFlame(ep.pos);
					scene.enemyProp().removeElement(ep);
				}
			}
			if (p.life<=0)
			{
				addFlame(p.pos);
				scene.enemyProp().removeElement(p);
			}
		}
	}
	/**
	 * Spawns a shot at the shooter's position with its yaw and records the shooter for
	 * checkBulletToEnemies.
	 */
	protected void addBullet(EnemyProp p, int oIndex)
	{
		BulletProp bp = new BulletProp(oIndex, new Number3d(p.pos.x, p.pos.y, p.pos.z));
		bp.rot = new Number3d(0, p.rot.y, 0);
		bp.crashException = p;
		scene.enemyProp().add(bp);
	}
	/**
	 * Called every running frame for each enemy ship prop; it does nothing in this class.
	 */
	protected void updateEnemyShip(Ship2Prop ep)
	{
	}
	/**
	 * Returns, in degrees, the heading of the vector from o to n in the movement convention where
	 * z grows with cos and x with sin. For example, a step of dx 1, dz 1 gives 45; dx 0, dz -2
	 * gives 0 + 180 = 180. A dz under 0.05 in size counts as 0, giving 90, or -90 when dx is
	 * negative.
	 */
	protected float findFacingDegree(Number3d o, Number3d n)
	{
		float dx = n.x - o.x;
		float dz = n.z - o.z;
		
		float rot = 90;
		
		if (Math.abs(dz) < 0.05f)
			dz = 0;
		if (dz != 0)
			rot = (float)(Math.atan(dx / dz) * Constant.RAD_FACTOR);
		else if (dz==0 && dx < 0)
			rot = -90;
		if (dz < 0)
			rot += 180;
		
		return rot;
	}
	/**
	 * Turns the canon by CANON_ROTATION_SPEED / constant the short way round. For example, a
	 * target at 170 with the canon at -170 gives a difference of 340, wrapped to -20, so it turns
	 * negative. When its cooldown is spent and it is within 6 degrees, it fires and waits
	 * CANON_STATE_AFTER_SHOOT_CTR * constant frames. Canons without a rotation are skipped.
	 */
	protected void updateCanon(EnemyProp e)
	{
		//--- Check rotation -------//
		if(e.rot==null)
			return;
		float rot = findFacingDegree(ship.position(), e.pos);
		float diff_rot = rot - e.rot.y;
		if (diff_rot > 180)
			diff_rot -= 360;
		else if (diff_rot < -180)
			diff_rot += 360;
		if(diff_rot>0)
        {
			e.rot.y += Constant.CANON_ROTATION_SPEED / constant;
        }
        else if(diff_rot<0)
        {        	
        	e.rot.y -= Constant.CANON_ROTATION_SPEED / constant;
        }
		//------------------------------//
        
        //--- Check fire counter ---//                        
        if(e.state>0)
        {        	
        	e.state--;
        }
        else
        {
        	if(Math.abs(diff_rot)<6)
			{
				addBullet(e, iBullet);
				sounds.playSound(Constant.SOUND_CANON_SHOOT);
				e.state = (int) (Constant.CANON_STATE_AFTER_SHOOT_CTR * constant);
			}
        }
        //-----------------------//
	}
	/**
	 * Each flame grows 0.04 in scale per frame, so at 10 frames it is 0.4, and it is removed once
	 * past FINAL_STATE_FLAME. Every cloned prop, flames included, then moves speed along its
	 * degree, which is in radians.
	 */
	private void updateClonedProp()
	{
		Vector<Integer> dels = new Vector<Integer>();
		for(int i=0; i<scene.clonedProp().size(); i++)
		{
			ClonedProp p = scene.clonedProp().elementAt(i);
			if (p.objectIndex==iFlame)
			{
				p.state++;
				float scale = p.state * 0.04f;
				p.scale = new Number3d(scale, scale, scale);
				if (p.state>Constant.FINAL_STATE_FLAME)
					dels.add(i);
			}
			p.pos.z += p.speed*Math.cos(p.degree);
			p.pos.x += p.speed*Math.sin(p.degree);
		}
		for(int i=dels.size()-1; i>=0; i--)
			scene.clonedProp().removeElementAt(dels.elementAt(i));
	}
	/**
	 * D-pad input works only while running, one step per key release: left and right turn 5
	 * degrees and bank 30, and up and down change move_z by 0.05. Center places a bullet-model
	 * prop at (0, 0, test_x) with heading pi and moves test_x on by 0.2. Other keys go to the
	 * superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (state != Constant.STATE_START) 
			return super.onKeyUp(keyCode, event);
		
		if (event.getAction() == KeyEvent.ACTION_UP) 
		{
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) 
			{					
				ship.rotation().y += 5f;
				ship.rotation().z = 30f;
			} 
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) 
			{
				ship.rotation().y -= 5f;
				ship.rotation().z = -30f;
			} 
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) 
			{
				move_z -= 0.05f;
			} 
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) 
			{
				move_z += 0.05f;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
			{
				ClonedProp p = new ClonedProp(iBullet, new Number3d(0, 0, test_x));
				p.degree = 3.1415925f;
				scene.clonedProp().add(p);
				test_x += 0.2f;
			}
			else 
				return super.onKeyUp(keyCode, event);
						
			updateCamera();
		}
		return true;
	}
	/**
	 * Moves the ship one step, freezing it while hitCounter is above 3. With sideways moves
	 * enabled, the step runs at heading + 90 degrees by move_x / constant instead of forward by
	 * speed. A blocked move is retried per axis, so the ship slides along a wall. For example,
	 * angling into the left wall blocks only the x change while z still advances.
	 */
	private void moveShip(float speed)
	{
		//----- check wall -------------//
		float rot = ship.rotation().y / Constant.RAD_FACTOR;
		if (hitCounter<=3)
		{
			float new_z = ship.position().z + ((float)Math.cos(rot) * speed);
			float new_x = ship.position().x + ((float)Math.sin(rot) * speed);
			//------ move to side -------//
			if (weapon.enableMove_x)
			{
				rot = (ship.rotation().y + 90) / Constant.RAD_FACTOR;
				new_z = ship.position().z + ((float)Math.cos(rot) * (move_x/constant));
				new_x = ship.position().x + ((float)Math.sin(rot) * (move_x/constant));
			}
			//------------------//
			boolean hasX = true;
			boolean hasZ = true;
			// The loop stops once both axes are blocked; the single & and | evaluate both sides
			// but give the same truth values.
			for(int i=0; i<wallRects.size() & (hasX | hasZ); i++)
				{
					if (wallRects.elementAt(i).intersects(new_x-0.8f, new_z-0.8f, new_x+0.8f, new_z+0.8f))
					{
						if (wallRects.elementAt(i).intersects(ship.position().x-0.8f, new_z-0.8f, ship.position().x+0.8f, new_z+0.8f))
						{						
							hasZ = false;
						}
						if (wallRects.elementAt(i).intersects(new_x-0.8f, ship.position().z-0.8f, new_x+0.8f, ship.position().z+0.8f))
						{
							hasX = false;
						}
					}
				}
			for(int i=0; i<scene.enemyProp().size() & (hasX | hasZ); i++)
				{
					EnemyProp p = scene.enemyProp().elementAt(i);
					if (checkShipToEnemies(p, ship.position(), new Number3d(new_x, 0, new_z)))
					{
						if (checkShipToEnemies(p, ship.position(), new Number3d(ship.position().x, 0, new_z)))
							hasZ = false;
						if (checkShipToEnemies(p, ship.position(), new Number3d(new_x, 0, ship.position().z)))
							hasX = false;
					}
				}
			if (hasZ)
				ship.position().z = new_z;
			if (hasX)
				ship.position().x = new_x;
			updateCamera();
		}
	}
	/**
	 * Places the camera CAMERA_DISTANCE_Z along the ship heading and aims it CAMERA_TARGET_Z the
	 * other way, shaking the target 0.1 left and right on alternate frames while hitCounter is
	 * positive. It then turns both life bars about y to face the camera, using 90 when the bar is
	 * under 4 away in z and ignoring changes of 10 degrees or less.
	 */
	protected void updateCamera()
	{
		float rot = ship.rotation().y / Constant.RAD_FACTOR;
		float dz = (float)Math.cos(rot);
		float dx = (float)Math.sin(rot);
		scene.camera().position.z = CAMERA_DISTANCE_Z * dz + ship.position().z;
		scene.camera().position.x = CAMERA_DISTANCE_Z * dx + ship.position().x;
		
		float target_x = 0;
		if (hitCounter>0)
		{
			if (hitCounter % 2 == 0)
				target_x = 0.1f;
			else
				target_x = -0.1f;
		}		
		scene.camera().target.x = (ship.position().x - (CAMERA_TARGET_Z * dx) + target_x);
		scene.camera().target.y = ship.position().y;
		scene.camera().target.z = (ship.position().z - (CAMERA_TARGET_Z * dz));
	
		//------ update life target -------//
		Object3d life_1 = scene.getChildAt(scene.iLife1);
		dx = life_1.position().x - scene.camera().position.x;
		float dy = life_1.position().y - scene.camera().position.y;
		dz = life_1.position().z - scene.camera().position.z;
		if (Math.abs(dz)<4)
			dz = 1;
		float angle = (float)Math.atan(dx/dz);
		
		float new_rot = angle * Constant.RAD_FACTOR;
		if (Math.abs(dz)<4)
			new_rot = 90f;
		
		if (Math.abs(new_rot-life_1.rotation().y) > 10)
		{
			Object3d life_2 = scene.getChildAt(scene.iLife2);
			//-- rotate y axis --//
			life_2.rotation().y = new_rot;
			life_1.rotation().y = new_rot;
		}
	}
	/**
	 * Accuracy changes are ignored.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	/**
	 * Uses the orientation sensor's values[1], folded and clamped to plus or minus 30 by
	 * convertAngle. While running, it banks the ship by that angle and either turns it rot / 20
	 * degrees per event, at most 1.5, or sets move_x to -rot / 45, at most about 0.67. While
	 * calibrating, only the bank is shown.
	 */
	public void onSensorChanged(SensorEvent event) 
	{
		if (state == Constant.STATE_START)
		{
			if (event.sensor.getType()==Sensor.TYPE_ORIENTATION)
			{
				float rot = convertAngle(event.values[1]);
				ship.rotation().z = rot; //move the ship//
				if (!weapon.enableMove_x)
					ship.rotation().y += rot / 20; //rotate the ship//
				else
					move_x = 0f - (rot / 45); //move the ship//
				updateCamera();
			}
		}
		else if(state==Constant.STATE_CALIBRATING)
		{
			if (event.sensor.getType()==Sensor.TYPE_ORIENTATION)
			{
				float rot = convertAngle(event.values[1]);
				ship.rotation().z = rot; //move the ship//
			}
		}
	}
	/**
	 * Folds readings beyond plus or minus 90 back toward level, then clamps to plus or minus 30.
	 * For example, 120 becomes 60, then 30; -100 becomes -80, then -30; 20 is unchanged.
	 */
	protected float convertAngle(float rot)
	{
		if (rot > 90)
		{
			rot = 180 - rot;
		}
		else if (rot < -90)
		{
			rot = 0f - (180 + rot);
		}
		if (rot>30)
			rot = 30f;
		else if(rot<-30)
			rot = -30f;
		
		return rot;
	}
	@Override
	protected void onCreateSetContentView() 
	{
		// The layout must be set by the superclass first, or the panel and ad lookups find
		// nothing.
		super.onCreateSetContentView();
		panel = (Panel) findViewById(R.id.panel);
		
		ad = (AdView) findViewById(R.id.ad);
		ad.setVisibility(android.view.View.VISIBLE);
    }
	@Override
	protected void onDestroy()
	{
		((SensorManager)getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		super.onDestroy();
	}
	/**
	 * Fires only when the cooldown is spent and then sets it to maxShootCounter * constant frames;
	 * for example, 4 at constant 2 waits 8 frames. Laser speed is divided by constant so distance
	 * per second stays about the same.
	 */
	public void shoot()
	{
		if (shootCounter <= 0)
		{
			shootCounter = (int) (weapon.maxShootCounter * constant);
			if (weapon.numShoot == 2)
			{
				// The two offsets form a vector 0.2 long at right angles to the heading; at
				// heading 0 the two lasers start at x - 0.2 and x + 0.2.
				float rot = ship.rotation().y / Constant.RAD_FACTOR;
				float dx = (float)Math.cos(rot) * 0.2f;
				float dz = (float)Math.sin(rot) * 0.2f;
				ClonedProp p1 = new ClonedProp(iLaser, new Number3d(ship.position().x - dx, ship.position().y, ship.position().z + dz));
				p1.speed = Constant.LASER_SPEED / constant;
				p1.degree = ship.rotation().y / Constant.RAD_FACTOR;
				scene.clonedProp().add(p1);
				ClonedProp p2 = new ClonedProp(iLaser, new Number3d(ship.position().x + dx, ship.position().y, ship.position().z - dz));
				p2.speed = Constant.LASER_SPEED / constant;
				p2.degree = ship.rotation().y / Constant.RAD_FACTOR;
				scene.clonedProp().add(p2);
			}
			else
			{
				ClonedProp p = new ClonedProp(iLaser, new Number3d(ship.position().x, ship.position().y, ship.position().z));
				p.speed = Constant.LASER_SPEED / constant;
				p.degree = ship.rotation().y / Constant.RAD_FACTOR;
				scene.clonedProp().add(p);
			}
			sounds.playSound(Constant.SOUND_LASER_SHOOT);
		}
	}
	/**
	 * Callable from other code to show or hide the ad; it does nothing before the ad view is
	 * found.
	 */
	public void setAd(int visibility)
	{
		if (ad != null)
			ad.setVisibility(visibility);
	}
	/**
	 * Distance in the ground plane only, ignoring y; for example, (0, 5, 0) and (3, 0, 4) give 5.
	 */
	protected float calculateDistance(Number3d pos1, Number3d pos2)
	{
		float dz = pos1.z-pos2.z;
		float dx = pos1.x-pos2.x;
		return (float)Math.sqrt((dz*dz)+(dx*dx));
	}
}
