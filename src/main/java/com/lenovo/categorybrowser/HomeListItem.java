/*
 * Serializable holder for one home-list entry: a label, enabled and disabled icon resource ids,
 * flags for unable, opened, existence and selection, plus size, mount path, position and a file
 * type mode that defaults to FB_CARD. Values come in through the constructor or setters and are
 * returned unchanged; no method derives or checks anything.
 */
package com.lenovo.categorybrowser;

import com.lenovo.common.util.FileGlobal;

import java.io.Serializable;

public class HomeListItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized version stable instead of having it computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String mText = null;
	/**
	 * Icon resource id for the enabled state; a value of 0 means none was given.
	 */
	private int mIconable = 0;
	private int mIconUnable = 0;
	private boolean bIsUnable = false;
	private boolean bIsOpened = false;
	private int mSize = 0;
	private String mMountPath = null;
	private int mPos = 0;
	private FileGlobal.fTypeMode mMode = FileGlobal.fTypeMode.FB_CARD;
	private boolean isExist;
	private boolean isSeleted;

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public boolean isSeleted() {
		return isSeleted;
	}

	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}

	/**
	 * Only the label and the two icons are set here; the flags stay false, the size stays 0, the
	 * mount path stays null and the mode stays FB_CARD.
	 */
	public HomeListItem(String text, int iconable, int iconUnable) {
		mIconUnable = iconUnable;
		mIconable = iconable;
		mText = text;
	}

	public boolean isUnable() {
		return bIsUnable;
	}

	/**
	 * Despite the parameter name, true marks the item as unable.
	 */
	public void setUnable(boolean selectable) {
		this.bIsUnable = selectable;
	}

	public boolean isOpened() {
		return bIsOpened;
	}

	public void setOpened(boolean open) {
		this.bIsOpened = open;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public void setIconable(int icon) {
		mIconable = icon;
	}

	public int getIconable() {
		return mIconable;
	}

	
	public void setPos(int pos) {
		mPos = pos;
	}
	
	public int getPos() {
		return mPos;
	}

	public void setIconUnable(int icon) {
		mIconUnable = icon;
	}

	public int getIconUnable() {
		return mIconUnable;
	}

	
	public int getSize() {
	    return mSize;
	}
	
	public void setSize(int size) {
	    mSize = size;
	}
	
	public String getMountPath(){
	    return mMountPath;
	}
	
	public void setMountPath(String path){
	    	this.mMountPath = path;
	}
	
	public FileGlobal.fTypeMode getMode() {
	    return mMode;
	}
	
	public void setMode(FileGlobal.fTypeMode mode) {
	    this.mMode = mode;
	}
	
}
