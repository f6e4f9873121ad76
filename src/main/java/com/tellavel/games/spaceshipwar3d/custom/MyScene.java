/*
 * Extends the scene with a second list of template objects kept apart from the ordinary children.
 * It also holds three prop lists that MyRenderer reads on each frame to place and draw those
 * templates. iLife1 and iLife2 hold child indexes and stay -1 until the caller sets them.
 */
package com.tellavel.games.spaceshipwar3d.custom;

import com.tellavel.games.spaceshipwar3d.prop.ClonedProp;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.WallProp;

import java.util.ArrayList;
import java.util.Vector;

import min3d.core.Object3d;
import min3d.core.Scene;
import min3d.interfaces.ISceneController;

public class MyScene extends Scene {

	private ArrayList<Object3d> _clonedChildren = new ArrayList<Object3d>();
	private Vector<ClonedProp> _clonedProp = new Vector<ClonedProp>();
	private Vector<EnemyProp> _enemyProp = new Vector<EnemyProp>();
	private Vector<WallProp> _wallProp = new Vector<WallProp>();
	public int iLife2 = -1, iLife1 = -1;
	public MyScene(ISceneController sceneController) {
		super(sceneController);
	}
	/**
	 * Returns the position the child takes in the cloned list; a ClonedProp refers to the child
	 * through this value as its objectIndex.
	 */
	public int addClonedChild(Object3d child) {
		int index = _clonedChildren.size();
		if (!_clonedChildren.add(child)) {
			index = -1;
		}
		return index;
	}
	/**
	 * These getters return the live collections, so callers add and remove props on them directly.
	 */
	public ArrayList<Object3d> clonedChildren() {
		return _clonedChildren;
	}
	public Vector<ClonedProp> clonedProp() {
		return _clonedProp;
	}
	public Vector<EnemyProp> enemyProp() {
		return _enemyProp;
	}
	public Vector<WallProp> wallProp() {
		return _wallProp;
	}
}
