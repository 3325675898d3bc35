/*
 * Caches Dijkstra instances keyed by start cell and vertical flag and forwards path queries to
 * them. The two-target variants query both targets on the same instance and keep the shorter
 * non-empty result.
 */
package com.dorrara.dijkstra;

import java.util.ArrayList;
import java.util.List;

public class DijkstraWrapper {
	/**
	 * Cache entries, searched linearly; Init empties the list so the next request builds a new
	 * instance from the map it is given.
	 */
	List<DijkstraMap> m_dijkstraList = new ArrayList<DijkstraWrapper.DijkstraMap>();
	
	public void Init() {
		m_dijkstraList.clear();
	}
	
	/**
	 * The map is not part of the key, so a cached instance keeps the grid it was built with. Later
	 * calls with the same start and flag get that instance whatever map they pass. The method is
	 * synchronized, so the look-up and the insert happen as one step.
	 */
	synchronized Dijkstra getDijkstra(final int[][] map, int startPoint, int vertical) {
		for (DijkstraMap dijkstraMap : m_dijkstraList) {
			if (dijkstraMap.m_start == startPoint && dijkstraMap.m_vertical == vertical) {
				return dijkstraMap.m_dijkstra;
			}
		}
		Dijkstra m_dijkstra = new Dijkstra(map, startPoint, vertical);
		DijkstraMap dijkstraMap = new DijkstraMap();
		dijkstraMap.m_start = startPoint;
		dijkstraMap.m_vertical = vertical;
		dijkstraMap.m_dijkstra = m_dijkstra;
		m_dijkstraList.add(dijkstraMap);
		return m_dijkstra;
	}
	
	public List<Integer> getShortestPath(final int[][] map, int startPoint, int vertical, int to) {
		Dijkstra dijkstra =  getDijkstra(map, startPoint, vertical);
		return dijkstra.GetShortestPath(to);
	}
	
	public List<Integer> getRandomPath(final int[][] map, int startPoint, int vertical, int to) {
		Dijkstra dijkstra =  getDijkstra(map, startPoint, vertical);
		return dijkstra.GetRandomPath(to);
	}
	
	public List<Integer> getRandomPathForGuest(final int[][] map, int startPoint, int vertical, int to) {
		Dijkstra dijkstra =  getDijkstra(map, startPoint, vertical);
		return dijkstra.GetRandomPathForGuest(to);
	}
	
	public List<Integer> getShortestPath2(final int[][] map, int startPoint, int vertical, int to1, int to2) {
		Dijkstra dijkstra =  getDijkstra(map, startPoint, vertical);
		List<Integer> tmpList1, tmpList2;
		
		tmpList1 = dijkstra.GetShortestPath(to1);
		tmpList2 = dijkstra.GetShortestPath(to2);
		
		return compareList(tmpList1, tmpList2);
	}
	
	public List<Integer> getRandomPath2(final int[][] map, int startPoint, int vertical, int to1, int to2) {
		Dijkstra dijkstra =  getDijkstra(map, startPoint, vertical);
		List<Integer> tmpList1, tmpList2;
		
		tmpList1 = dijkstra.GetRandomPath(to1);
		tmpList2 = dijkstra.GetRandomPath(to2);
		
		return compareList(tmpList1, tmpList2);
	}
	
	/**
	 * An empty list means no path, so a non-empty list wins; otherwise the one with fewer entries
	 * wins, with ties going to tmpList1. Sizes 0 and 4 give the second list; sizes 5 and 5 give
	 * the first.
	 */
	List<Integer> compareList(List<Integer> tmpList1, List<Integer> tmpList2) {
		if (tmpList1.size() == 0)
			return tmpList2;
		if (tmpList2.size() == 0)
			return tmpList1;
		if (tmpList1.size() > tmpList2.size()) {
			return tmpList2;
		} else {
			return tmpList1;
		}
	}
	
	/**
	 * One cache entry: the start and vertical key pair plus the instance built for it.
	 */
	class DijkstraMap {
		int m_start;
		int m_vertical;
		Dijkstra m_dijkstra;
	}
}
