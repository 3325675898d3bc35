package com.dorrara.dijkstra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Shortest paths from one source over non-negative edge weights. execute runs once; getPath only
 * reads its result, so one instance can answer many queries.
 */
public class DijkstraAlgorithm {
	/**
	 * Vertex does not override equals or hashCode, so vertices are matched by identity; queries
	 * must pass the same objects the edges hold.
	 */
	private final Map<Vertex, List<Edge>> m_adjacent = new HashMap<Vertex, List<Edge>>();
	private final Map<Vertex, Integer> m_distance = new HashMap<Vertex, Integer>();
	private final Map<Vertex, Vertex> m_predecessors = new HashMap<Vertex, Vertex>();

	public DijkstraAlgorithm(Graph graph) {
		// A vertex with no outgoing edge gets no list; execute treats a missing list as a dead
		// end.
		for (Edge edge : graph.getEdges()) {
			List<Edge> list = m_adjacent.get(edge.getSource());
			if (list == null) {
				list = new ArrayList<Edge>();
				m_adjacent.put(edge.getSource(), list);
			}
			list.add(edge);
		}
	}

	public void execute(Vertex source) {
		// Clearing first means a second call replaces the earlier source's results.
		m_distance.clear();
		m_predecessors.clear();
		m_distance.put(source, 0);
		// Entries are {distance, order}; a vertex may be queued more than once and stale entries
		// are skipped when their distance no longer matches.
		List<Vertex> queued = new ArrayList<Vertex>();
		// Equal distances are ordered by when the vertex was queued, so they leave the queue in
		// the order they were found.
		PriorityQueue<int[]> queue = new PriorityQueue<int[]>(11, (a, b) -> a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]));
		queued.add(source);
		queue.add(new int[] { 0, 0 });
		while (!queue.isEmpty()) {
			int[] entry = queue.poll();
			Vertex node = queued.get(entry[1]);
			// A newer, shorter entry for the same vertex has already been handled.
			if (entry[0] != m_distance.get(node)) {
				continue;
			}
			List<Edge> edges = m_adjacent.get(node);
			if (edges == null) {
				continue;
			}
			for (Edge edge : edges) {
				Vertex target = edge.getDestination();
				int distance = entry[0] + edge.getWeight();
				Integer known = m_distance.get(target);
				// Only a strictly shorter distance replaces the first path found, so ties keep
				// the same answer on every run.
				if (known == null || distance < known) {
					m_distance.put(target, distance);
					m_predecessors.put(target, node);
					queued.add(target);
					queue.add(new int[] { distance, queued.size() - 1 });
				}
			}
		}
	}

	/**
	 * Returns a new list from the source to target, or null when target is the source itself or
	 * cannot be reached.
	 */
	public LinkedList<Vertex> getPath(Vertex target) {
		// The source has no predecessor either, so it gives null just like an unreachable vertex.
		if (m_predecessors.get(target) == null) {
			return null;
		}
		LinkedList<Vertex> path = new LinkedList<Vertex>();
		Vertex step = target;
		path.add(step);
		while (m_predecessors.get(step) != null) {
			step = m_predecessors.get(step);
			path.addFirst(step);
		}
		return path;
	}
}
