package com.dorrara.cappuccino;

import android.graphics.Point;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.cappuccino.vo.shop.ShopInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Shop {
	public Cappuccino m_seafood;

	public List<ItemInfo> m_itemList;

	public ShopInfo m_shopInfo;

	public int[][] m_map;
	public List<CharInfo> m_guestList;

	public List<CharInfo> m_serverList;
	public List<PetInfo> m_petList;
	public List<ChairInfo> m_chairList;
	public int[] m_wallMap;

	public int[] m_serverOccupyList;

	protected int m_doorIdxForServer;

	public int m_wallDivideY;
	public int m_floorStartY, m_floorEndY;

	public int m_shop_startX, m_shop_startY;

	IQtButton m_iServerProfile;
	protected IQtButton m_iPetSound;
	protected IQtButton m_iClean;
	IQtButton m_iQuizVIP;	// 고객 화면 표시(퀴즈 대회 VIP)

	// 테이블 위치 인덱스 -> 점유 여부(0: 비어 있음, 1: 의자 배정됨)
	protected HashMap<Integer, Integer> m_tableMap;

	public void initChars(int loadAction) {
		m_doorIdxForServer = -1;
		// ** 서버를 로드한다
		m_serverList = new ArrayList<CharInfo>();
		for (int i = 0; i < m_shopInfo.serverListInfo.list.size(); i++) {
			m_serverList.add(new CharInfo());
			m_shopInfo.serverListInfo.list.get(i).copy(m_serverList.get(i));
			m_serverList.get(i).appear = (i + 1) * 10;
			m_serverList.get(i).lookingTime = 5;
			m_serverList.get(i).cSprites = new CharSprites[getCharActionSize("server")];
			// ** 프로필 버튼
			m_serverList.get(i).profileBtn = new QtButton(m_seafood,
					m_seafood.m_resource, "07COOK_COOK_TIP07_B", i,
					m_iServerProfile);
		}
		// ** 펫을 로드한다
		int petAppear = 1;
		int petGot = 0;
		for (int i = 0; i < m_petList.size(); i++) {
			if (m_petList.get(i).isGot) {
				petGot++;
				m_petList.get(i).lookingTime = 5;
				m_petList.get(i).coordinate = -1;
				m_petList.get(i).isLooking = true;
				m_petList.get(i).splitIndex = 0;
				m_petList.get(i).foodWaiting = 0;
				// Each owned pet takes the slot right after one server and pushes every later
				// server back by 10. With two servers (10, 20) and one pet, the pet gets 20 and
				// the second server moves to 30.
				if (petAppear <= m_serverList.size()) {
					m_petList.get(i).appear = m_serverList.get(petAppear - 1).appear + 10;
					for (int j = petAppear; j < m_serverList.size(); j++) {
						m_serverList.get(j).appear += 10;
					}
					petAppear++;
				} else {
					// Once every server has a pet behind it, further owned pets follow the
					// previous pet by 10. This reads the pet at i - 1, which may be one not owned.
					m_petList.get(i).appear = m_petList.get(i - 1).appear + 10;
				}
				// ** 프로필 버튼
				m_petList.get(i).profileBtn = new QtButton(m_seafood,
						m_seafood.m_resource, "07COOK_COOK_TIP07_B", i,
						m_iPetSound);
			} else {
				// A pet that is not owned still gets an appear value, so later pets can chain from
				// it. Index 0 reads the first server and so needs at least one server.
				if (i == 0) {
					m_petList.get(i).appear = m_serverList.get(i).appear;
				} else {
					m_petList.get(i).appear = m_petList.get(i - 1).appear + 10;
				}
			}
		}
		// ** TOccupy 초기화
		m_serverOccupyList = new int[m_serverList.size()];
		for (int i = 0; i < m_serverOccupyList.length; i++) {
			m_serverOccupyList[i] = -1;
		}
		// A positive loadAction stops after servers and pets, leaving guests, the table map and
		// chairs as they were.
		if (loadAction > 0)
			return;

		// ** 고객을 로드한다
		m_guestList = new ArrayList<CharInfo>();
		m_tableMap.clear();
		for (int i = 0; i < m_itemList.size(); i++) {
			ItemInfo nowItem = m_itemList.get(i);
			if (nowItem.type.equals("SITT")) {
				int tableIdx = getIndexFromPoint(new Point(nowItem.posH, nowItem.posV));
				m_tableMap.put(tableIdx, 0);
			}
		}

		int guestCnt = getGuestCnt();
		int vipRand = 0;
		for (int i = 0; i < guestCnt; i++) {
			// ** 옷 할당
			int rand = m_seafood.m_util.MakeRand(0,
					m_seafood.m_resource.m_guestMap.size() - 1);
			String id = m_seafood.m_resource.m_guestMap.get(rand);
			int[] idx = getCostumeInfoIdx("guest", id, null);
			int hairIdx = getCharPartsIdx("guest", "04hair");
			int hair = m_seafood.m_util.MakeRand(0,
					m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][0][hairIdx].m_name.length - 1);
			int bustIdx = getCharPartsIdx("guest", "02bust");
			int bust = m_seafood.m_util.MakeRand(0,
					m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][0][bustIdx].m_name.length - 1);
			int faceIdx = getCharPartsIdx("guest", "03face");
			int face = m_seafood.m_util.MakeRand(0,
					m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][0][faceIdx].m_name.length - 1);
			int[] costumeInfo = new int[7];
			costumeInfo[1] = bust;
			costumeInfo[2] = face;
			costumeInfo[3] = hair;
			CharInfo newGuestInfo = new CharInfo(id, costumeInfo, "");
			newGuestInfo.lookingTime = 10;
			// ** 등장 타이밍 할당
			newGuestInfo.appear = ((i + 1) * 50) + (m_serverList.size() * 10)
					+ (petGot * 10);
			newGuestInfo.cSprites = new CharSprites[getCharActionSize("guest")];
			newGuestInfo.effectNo = getEffectNo(id);
			// vipRand stays 0, so only the first guest can be the quiz VIP.
			if (vipRand == (i)
					&& m_seafood.m_userMgr.m_userInfo.m_bQuizVIP) {
				newGuestInfo.isQuizVIP = true;

				// 툴팁 버튼
				newGuestInfo.tooltipBtn = new QtButton(m_seafood,
						m_seafood.m_resource, "01MD_MD_00SETUP", (i),
						m_iQuizVIP);
			}
			m_guestList.add(newGuestInfo);
		}

		for (int i = 0; i < m_chairList.size(); i++) {
			ChairInfo nowChair = m_chairList.get(i);
			int posIdx = 0;
			// Direction picks the neighbouring cell the chair faces: 0 left, 1 up, 2 right, 3 down
			// in posH/posV terms. Any other value keeps posIdx at 0.
			switch (nowChair.direction) {
			case 0:
				posIdx = getIndexFromPoint(new Point(nowChair.posH - 1,
						nowChair.posV));
				break;
			case 1:
				posIdx = getIndexFromPoint(new Point(nowChair.posH,
						nowChair.posV - 1));
				break;
			case 2:
				posIdx = getIndexFromPoint(new Point(nowChair.posH + 1,
						nowChair.posV));
				break;
			case 3:
				posIdx = getIndexFromPoint(new Point(nowChair.posH,
						nowChair.posV + 1));
				break;
			}
			// 테이블 맵에 없다면 사용불가능 설정
			if (m_tableMap.get(posIdx) == null) {
				nowChair.status = 4;
			} else if (m_tableMap.get(posIdx) == 0) {
				m_tableMap.remove(posIdx);
				m_tableMap.put(posIdx, 1);
				nowChair.status = 0;
			} else {
				nowChair.status = 4;
			}
			nowChair.cleanFrame = 0;
			nowChair.cleanBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(0, 0), "07COOK_COOK_TIP05_B", (i), m_iClean, 5);
			nowChair.cleanBtn.setAlpha(70, 100);
		}
	}

	protected void resetShopPos() {
		// Each size step beyond 8 shifts the origin 60 left and 30 down. With sizeH 10, startX is
		// 290 and startY is 290.
		m_shop_startX = 410 - ((m_shopInfo.sizeH - 8) * 60);
		m_shop_startY = ((m_shopInfo.sizeH - 8) * 30) + 230;
		m_wallDivideY = m_shopInfo.sizeV * 30 + 20;
		m_floorStartY = m_shop_startY + 220 - 30;

		m_floorEndY = ((m_shopInfo.sizeV - 2) * 30) + 20 + 220
				- (385 - 325);

		// ** 웨이포인트(좌표) 할당
		m_map = new int[m_shopInfo.sizeV][m_shopInfo.sizeH];
		// One wall slot for every cell along both edges, e.g. 8 + 6 = 14.
		m_wallMap = new int[m_shopInfo.sizeH + m_shopInfo.sizeV];
		for (int i = 0; i < m_map.length; i++) {
			for (int j = 0; j < m_map[0].length; j++) {
				m_map[i][j] = 1;
			}
		}
		for (int i = 0; i < m_wallMap.length; i++) {
			m_wallMap[i] = 1;
		}
	}

	protected void doServed(CharInfo nowServer, int i, int j) {
		CharInfo nowGuest = m_guestList.get(nowServer.myWorkIdx);
		nowGuest.status = 104;
		nowGuest.eatDuration = 322;
		nowServer.coordinate = getIndexFromPoint(nowServer.path[j]);
		int none = nowGuest.myObjIdx;

		int startIdx = none;
		boolean bAll = true;
		// Walks the chairs in a circle from the one after the guest's seat and stops on return to
		// it. The first chair with status 2 or 20 is handed to this server to clean. If none is
		// found, the server goes idle.
		while (true) {
			none++;
			if (none == m_chairList.size())
				none = 0;
			if (none == startIdx) {
				break;
			}
			if (m_chairList.get(none).status == 2
					|| m_chairList.get(none).status == 20) {
				// 그 테이블 청소할 서버를
				doClean(none, i);
				bAll = false;
				break;
			}
		}

		if (bAll) {
			nowServer.status = 0;
			nowServer.isLooking = true;
		}
	}

	final int[] GUEST_CNT;

	protected int getGuestCnt() {
		int ret = 0;
		int popular = m_seafood.m_userMgr.m_userInfo.m_popularity;
		ret = GUEST_CNT[GUEST_CNT.length - 1];

		// Each band of 5 popularity picks the next entry, e.g. 12 gives GUEST_CNT[2]. Popularity
		// 140 or more keeps the last entry, and GUEST_CNT needs at least 28 entries.
		for (int i = 0; i < 28; i++) {
			if (popular < (i + 1) * 5) {
				ret = GUEST_CNT[i];
				break;
			}
		}

		return ret;
	}

}
