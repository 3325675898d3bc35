package com.dorrara.dijkstra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DijkstraTest {
	// Cell numbers:   0  1  2  3 /  4  5  6  7 /  8  9 10 11 / 12 13 14 15
	// 0 is blocked; cell 15 is walkable but walled in.
	private static final int[][] MAP = {
		{ 1, 1, 1, 1 },
		{ 0, 0, 1, 0 },
		{ 1, 1, 1, 0 },
		{ 0, 0, 0, 1 },
	};

	@Test
	public void shortestPathGoesAroundBlockedCells() {
		DijkstraWrapper wrapper = new DijkstraWrapper();
		// Cells 4, 5 and 7 are blocked, so the route goes down column 2 and back along row 2.
		assertEquals(Arrays.asList(0, 1, 2, 6, 10, 9, 8), wrapper.getShortestPath(MAP, 0, 0, 8));
		// A blocked target (a table) is reached through its walkable neighbour.
		assertEquals(Arrays.asList(0, 1, 2, 6, 10, 9, 13), wrapper.getShortestPath(MAP, 0, 0, 13));
	}

	@Test
	public void unreachableCellGivesNoPath() {
		// 15's neighbours 11 and 14 are both 0.
		assertTrue(new DijkstraWrapper().getShortestPath(MAP, 0, 0, 15).isEmpty());
	}
}
