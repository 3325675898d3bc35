package com.dorrara.cappuccino;

import android.graphics.Point;
import android.graphics.Rect;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Shop {
    protected boolean m_bFoundFoodPath;
    protected boolean m_checkFoodTable;
    public List<CharInfo> m_guestList;
    public float m_scrRatio;
    public HashMap<Integer, List<TileObject>> m_sortMap;
    public Cappuccino m_seafood;
    public List<DoorInfo> m_doorList;
    public List<FoodTableInfo> m_foodTableList;
    public List<CharInfo> m_serverList;

    void setTooltip(CharInfo member, int tileH, int tileV) {
        if (member.m_tooltip == 0) {
            return;
        }
        // The timer counts up once per call while a tooltip is set; at exactly 60 it is cleared,
        // except tooltip 5 which stays until something else resets it.
        if (++member.m_responseTimer == 60 && member.m_tooltip != 5) {
            member.m_responseTimer = 0;
            member.m_tooltip = 0;
            m_seafood.m_sprite.DeleteSprite(member.m_sprTooltip);
            member.m_sprTooltip = null;
            return;
        }
        // The sprite is only created and drawn from the tenth call onward, so a tooltip appears
        // with a short delay.
        if (member.m_responseTimer < 10) {
            return;
        }
        if (member.m_sprTooltip == null) {
            switch (member.m_tooltip) {
                case 4: {
                    member.m_sprTooltip = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "07COOK_IS_07GUEST_RESPONSE4_QUIZ", -1, 0, false);
                } break;
                case 11: case 12: case 13: {
                    // Pet responses use their own sprite set, numbered from 1
                    member.m_sprTooltip = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "07COOK_IS_07PET_RESPONSE" + (member.m_tooltip - 10), -1, 0, false);
                } break;
                default: {
                    member.m_sprTooltip = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "07COOK_IS_07GUEST_RESPONSE" + member.m_tooltip, 1, 0, true);
                } break;
            }
        }
        if (member.tooltipBtn != null) {
            member.tooltipBtn.setRect(tileH - 30, tileV - 190);
            // Scale the button rectangle to screen coordinates for touch detection
            Rect rc = member.tooltipBtn.getRect();
            // Scales the rectangle in place, so the rectangle getRect returned now holds screen
            // coordinates.
            rc.left   *= m_scrRatio;
            rc.right  *= m_scrRatio;
            rc.top    *= m_scrRatio;
            rc.bottom *= m_scrRatio;
            member.tooltipBtn.setTouchRect(rc);
        }
        if (member.m_sprTooltip == null) {
            return;
        }
        
        TileObject tileObj = new TileObject(member.m_sprTooltip, tileH, tileV, 0, m_seafood.m_shopCanvas, 0);
        if (tileObj == null) {
            return;
        }
        int coordi;
        if (member.path == null || member.path.length == 0) {
            coordi = member.coordinate;
        } else {
            Point [] pathPoint = member.path;
            int ppSize = pathPoint.length;
            int pathIdx = member.pathIdx;
            // Sort by the next path point unless it runs past the end of the path
            if (!(member.direction.x == 1 || member.direction.y == 2) && ppSize <= ++pathIdx) {
                pathIdx -= 1;
            }
            coordi = getSortIndex(pathPoint[pathIdx].x, pathPoint[pathIdx].y);
        }
        
        List<TileObject> tileObjList;
        tileObjList = m_sortMap.get(coordi);
        if (tileObjList == null) {
            tileObjList = new ArrayList<TileObject>();
            m_sortMap.put(coordi, tileObjList);
        }
        // Tiles sharing a sort index are kept in insertion order within the same list.
        tileObjList.add(tileObj);
        m_sortMap.put(coordi, tileObjList);
    }
    
    /**
     * Returns true and marks the chair taken when it was in a free state (0 to 4); otherwise sends
     * the member back to looking and returns false.
     */
    boolean chairEnableCheck(ChairInfo chairInfo, CharInfo member, int newStatus) {
        // Free chair states move on to their taken counterparts; any other state means the chair is busy
        if (chairInfo.status == 0) {
            chairInfo.status = 5;
        } else if (chairInfo.status == 4) {
            chairInfo.status = 40;
        } else if (chairInfo.status == 1) {
            chairInfo.status = 10;
        } else if (chairInfo.status == 3) {
            chairInfo.status = 30;
        } else if (chairInfo.status == 2) {
            chairInfo.status = 20;
        } else {
            // With newStatus 1 the member is stepped back one path point before its coordinate is
            // taken from the path, so path must be non-null here.
            if (newStatus == 1) {
                member.pathIdx--;
            }
            member.coordinate = getIndexFromPoint(member.path[member.pathIdx]);
            member.status  = 0;
            member.isLooking = true;
            return false;
        }
        return true;
    }

    /**
     * Uses the first server as a probe to test reachability of every food table; its path is
     * overwritten, and the list of servers must not be empty.
     */
    protected void checkFoodTable() {
        m_bFoundFoodPath = false;
        
        FoodTableInfo foodTableInfo;
        GetPath getPath;
        for (int i = 0; i < m_foodTableList.size(); i++) {
            foodTableInfo = m_foodTableList.get(i);
            CharInfo server = m_serverList.get(0);
            // Cleared first so a null path after run() means no route was found for this table.
            server.path = null;
            getPath = new GetPath(0, getIndexFromPoint(new Point (foodTableInfo.posH, foodTableInfo.posV)), m_serverList.get(0), (short)2);
            getPath.run();
            if (server.path == null) {
                foodTableInfo.isEnable = false;
            } else {
                foodTableInfo.isEnable = true;
                m_bFoundFoodPath = true;
            }
        }
        // Set even when no table is reachable; m_bFoundFoodPath tells whether any was.
        m_checkFoodTable = true;
    }

    /**
     * Recycles the leaving guest at memberIdx into a fresh random guest, and keeps the guest list
     * size in line with getGuestCnt() when the leaving guest is last.
     */
    void setExit(CharInfo member, int memberIdx) {
        int guestCnt = getGuestCnt(), k;
        String guestID;
        int gCnt = m_guestList.size();
        // When the last guest leaves, trim the list or add a new guest to match the wanted count
        if (memberIdx == gCnt - 1) {
            if (gCnt > guestCnt) {
                // The removed member is not reset and its door status is left as is.
                m_guestList.remove(memberIdx);
                return;
            }
            if (gCnt < guestCnt) {
                // MakeRand receives inclusive bounds here, from 0 to the last guest map index.
                k = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_guestMap.size() - 1);
                guestID = m_seafood.m_resource.m_guestMap.get(k);
                int[] costumeIdx = getCostumeInfoIdx("guest", guestID, null);
                int partsIdx = getCharPartsIdx("guest", "04hair");
                int costume_hair = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
                partsIdx = getCharPartsIdx("guest", "02bust");
                int costume_bust = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
                partsIdx = getCharPartsIdx("guest", "03face");
                int costume_face = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
                // Slots 1 to 3 hold bust, face and hair; the other slots stay 0.
                int[] costumeInfo = new int[7];
                costumeInfo[1] = costume_bust;
                costumeInfo[2] = costume_face;
                costumeInfo[3] = costume_hair;
                CharInfo guestInfo = new CharInfo(guestID, costumeInfo, "");
                guestInfo.lookingTime = 10;
                guestInfo.appear = 100;
                guestInfo.cSprites = new CharSprites[getCharActionSize("guest")];
                guestInfo.effectNo = getEffectNo(guestID);
                m_guestList.add(guestInfo);
            }
        }
        member.m_responseTimer = 0;
        member.m_tooltip = 0;
        m_seafood.m_sprite.DeleteSprite(member.m_sprTooltip);
        member.m_sprTooltip = null;
        member.appear = 50;
        member.lookingTime = 10;
        member.status = 0;
        member.coordinate = -1;
        member.path = null;

        // Reads from m_guestList rather than member, so member is expected to be the guest at
        // memberIdx.
        for (k = 0; k < m_guestList.get(memberIdx).cSprites.length; k++) {
            m_guestList.get(memberIdx).cSprites[k] = null;
        }

        // Reuse the leaving guest as a new random guest
        k = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_guestMap.size() - 1);
        guestID = m_seafood.m_resource.m_guestMap.get(k);
        int[] costumeIdx = getCostumeInfoIdx("guest", guestID, null);
        int costume_hair, costume_bust, costume_face;
        int partsIdx = getCharPartsIdx("guest", "04hair");
        costume_hair = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
        partsIdx = getCharPartsIdx("guest", "02bust");
        costume_bust = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);
        partsIdx = getCharPartsIdx("guest", "03face");
        costume_face = m_seafood.m_util.MakeRand(0, m_seafood.m_resource.m_costumeDraw[costumeIdx[0]][costumeIdx[1]][0][partsIdx].m_name.length - 1);

        int[] costumeInfo = new int[7];
        costumeInfo[1] = costume_bust;
        costumeInfo[2] = costume_face;
        costumeInfo[3] = costume_hair;
        
        member.id     = guestID;
        member.costumeInfo = costumeInfo;
        
        // Frees the door the guest used by setting its status to 0; member.myDoorIdx must be a
        // valid index into m_doorList.
        m_doorList.get(member.myDoorIdx).status = 0;
        member.effectNo = getEffectNo(guestID);
    }
}
