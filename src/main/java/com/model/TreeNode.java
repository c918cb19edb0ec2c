/*
 * Tree node with a label starting empty, a value starting null and a child list; getChildren
 * returns the live list, so changes through it alter the node.
 */
package com.model;

import java.util.ArrayList;

public class TreeNode{
	private ArrayList 	children;
	private String 		label;
	private String		value;

	public TreeNode(){
		children = new ArrayList();
		label = "";
	}

	public String getLabel(){
		return label;
	}
	public void addChild(TreeNode n){
		children.add(n);
	}
	public void setLabel(String s){
		label = s;
	}
	public ArrayList getChildren(){
		return children;
	}
	public void setValue(String s){
		value = s;
	}
	public String getValue(){
		return value;
	}
}
