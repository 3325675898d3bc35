/*
 * Pairs a bitmap with the note data shown in one list cell.
 */
package com.dorrara.cappuccino.vo;

import android.graphics.Bitmap;

import com.dorrara.network.NoteInfo;

public class NoteListCell 
{
	public Bitmap m_bitmap;
	public NoteInfo m_noteInfo;
}
