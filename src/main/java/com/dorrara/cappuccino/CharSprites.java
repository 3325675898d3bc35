package com.dorrara.cappuccino;

import android.util.Log;

import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;

/**
 * Holds per-part sprites for one character; arrays are indexed by part, CHAR_PARTS_CNT (7) slots
 * each.
 */
public class CharSprites {
	Cappuccino m_seafood;
	
	// point to character sprite pointers
	public CSprite m_sprites[];
	
	// information of character sprites
	public int m_frameSize[]; // total frame size of each sprite
	public int m_nextFrame[]; // next frame index of each sprite to output
	
	public int m_defaultSize; // default size to output
	
	public CharSprites(Cappuccino seafood) {
		m_seafood = seafood;
		
		m_frameSize		= new int[Constants.CHAR_PARTS_CNT];
		m_nextFrame		= new int[Constants.CHAR_PARTS_CNT];
		m_sprites		= new CSprite[Constants.CHAR_PARTS_CNT];
	}
	
	// move to next frame (management)
	public void proCharSpr() {
		// Assumes loadCharSpr ran first; before that m_costume is null and this throws.
		Resource.CostumeDrawInfo [] characterDrawInfo = m_seafood.m_resource.m_costumeDraw[
				m_cIdx[0]][m_cIdx[1]][m_cIdx[2]];
		
		for (int i=0; i<characterDrawInfo.length; i++) {
			// A negative costume index marks a part that is not worn, so it is skipped.
			if (m_costume[i] < 0) continue;
			if(m_sprites[i] != null){
				String resName[] = characterDrawInfo[i].getSource(m_costume[i]);
				
				// A face with no frame names goes the way of the other parts, whose lookup fails quietly.
				if (i == Constants.CHAR_PARTS_FACE && resName.length > 0) {
					// the face shows its alternate image in about 2% of the frames
					int rand = m_seafood.m_util.MakeRand(0, 99);
					// MakeRand(0, 99) gives 100 values, so values 0 and 1 pick resName[1], about 2
					// frames in 100.
					if(rand < 2){
						m_sprites[i].sprData[m_sprites[i].nFrame].nID = m_seafood.m_resource.m_imagemap.get(resName[1]);
					}
					else{
						m_sprites[i].sprData[m_sprites[i].nFrame].nID = m_seafood.m_resource.m_imagemap.get(resName[0]);
					}
				}
				else {
					// Wraps the cycle; with 4 frame names, indices run 0,1,2,3,0 and so on.
					if (m_nextFrame[i] >= m_frameSize[i]) {
						m_nextFrame[i] = 0;
					}
					try {
						m_sprites[i].sprData[m_sprites[i].nFrame].nID = m_seafood.m_resource.m_imagemap.get(resName[m_nextFrame[i]]);
						m_nextFrame[i]++;
					}
					catch(Exception e) {
						// A failed lookup leaves the previous image and does not advance
						// m_nextFrame.
						Log.i("seafood", "resource name is "+(m_nextFrame[i] < resName.length ? resName[m_nextFrame[i]] : "none"));
					}
				}
			}
		}
	}
	
	// common character sprite index
	int m_cIdx[] = new int [3];
	
	// current costume information
	int 	m_costume[]; 	// costume index
	public int	status;			// character status
	
	public void loadCharSpr(int job, int id, int action, int costume[]) {
		m_cIdx[0] = job;
		m_cIdx[1] = id;
		m_cIdx[2] = action;
		// Cloned so later changes to the caller's array do not alter the costume shown.
		m_costume = costume.clone();
		
		// set the default size
		m_defaultSize = m_seafood.m_resource.m_costumeDraw[
		                	m_cIdx[0]][m_cIdx[1]][m_cIdx[2]][0].getSprite().sprHeader.nFrame;
		
		// One shared random start frame keeps all parts in step; with 8 frames rand is 0..7.
		int rand = m_seafood.m_util.MakeRand(0, m_defaultSize-1);
		for (int i=0; i<m_seafood.m_resource.m_costumeDraw[m_cIdx[0]][m_cIdx[1]][m_cIdx[2]].length; i++) {
			if (m_costume[i] < 0) continue;
			
			Resource.CostumeDrawInfo cDraw = m_seafood.m_resource.m_costumeDraw[
			          	        				m_cIdx[0]][m_cIdx[1]][m_cIdx[2]][i];
			if (cDraw.getSprite() == null) continue;

			// create sprite
			CSprite cSprite = new CSprite();
			cDraw.spriteCopy(cSprite);
			m_sprites[i] = cSprite;
			
			// get the frame size from file names
		    String resName[] = cDraw.getSource(m_costume[i]);
		    m_frameSize[i] = resName.length;
		    
			// create characters considering offset
			for (int j=0; j<cSprite.sprData.length; j++) {
				// Costume offsets are added once to the fresh copy, so reloading never stacks
				// them.
				cSprite.sprData[j].nPosX += cDraw.m_x[m_costume[i]];
				cSprite.sprData[j].nPosY += cDraw.m_y[m_costume[i]];
			}
			
			cSprite.nFrame = rand;
			// Parts with no frame names are skipped here, which avoids a modulo by zero.
			if (m_frameSize[i] != 0) {
				// Example: rand 5 with 3 frame names starts the cycle at frame 2.
				m_nextFrame[i] = rand % m_frameSize[i];
			}
		}
	}
}
