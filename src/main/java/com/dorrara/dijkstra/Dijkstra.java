/*
 * Builds a grid graph from an int map and answers path queries from one fixed start cell. Each
 * cell becomes a vertex named by its row-major index. Each pair of side-adjacent cells with
 * positive values gets an edge in each direction, with a cost that depends on the vertical flag.
 * The constructor runs DijkstraAlgorithm once from the start, and the query methods then only ask
 * it for paths by target vertex. When the target cell holds 0, the queries route to one of its
 * four neighbours instead and append the target by hand, choosing either the neighbour path with
 * the fewest vertices or a random one.
 */
package com.dorrara.dijkstra;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class Dijkstra {

	/**
	 * Indexed by cell number i*m_col+j, and each vertex id is that same number as a string, which
	 * the query methods turn back into ints with Integer.parseInt.
	 */
	private List<Vertex> m_vertices;
    private List<Edge> m_edges;
    
    private int m_row;
	private int m_col;
    /**
     * Private copy of the input grid, used by the queries to tell blocked targets and neighbours
     * apart; cells with values of 0 or less get no edges.
     */
    private int[][] m_map;
    private int m_startPoint;
    
    private DijkstraAlgorithm m_dijkstraAlgorithm;

    /**
     * The column count comes from map[0], so the grid is read as rectangular with at least one
     * row. startPoint must be a valid cell index here, because its vertex is looked up when the
     * search runs at the end of the constructor.
     */
    public Dijkstra(final int[][] map, int startPoint, int vertical) {
    	m_vertices = new ArrayList<Vertex>();
    	m_edges = new ArrayList<Edge>();
    	m_row = map.length;
    	m_col = map[0].length;
    	m_map = new int[m_row][m_col];
    	
    	m_startPoint = startPoint;
    	
    	// Generate VERTEX
        for (int i = 0; i < m_row; i++) {
        	for (int j = 0; j < m_col; j++) {
        		Vertex vertex = new Vertex("" + (i*m_col+j));
        		m_vertices.add(vertex);
        		m_map[i][j] = map[i][j];
			}
		}
        
    	// Generate Edges
        for (int i = 0; i < m_row; i++) {
        	// Each passable cell adds an edge to every passable side neighbour, so each adjacent
        	// pair ends up with two directed edges, one added from each end.
        	for (int j = 0; j < m_col; j++) {
        		if (map[i][j] > 0) {
        			int pos = i*m_col+j;
        			if (j>0) {
        				int pos2 = pos-1;
        				// 좌우
        				if (map[i][j - 1] > 0 ) {
        					// With vertical == 0, steps within a row cost 2 and steps between rows
        					// cost 1; any other value swaps the two costs.
        					if (vertical == 0) {
        						addLane(pos, pos2, 2);
        					} else {
        						addLane(pos, pos2, 1);
        					}
        				}
        			}
        			if (j<m_col-1) {
        				int pos2 = pos+1;
        				// 좌우
        				if (map[i][j + 1] > 0 ) {
        					if (vertical == 0) {
        						addLane(pos, pos2, 2);
        					} else {
        						addLane(pos, pos2, 1);
        					}
        				}
        			}
        			if (i>0) {
        				int pos2 = pos-m_col;
        				// 상하
        				if (map[i - 1][j] > 0 ) {
        					if (vertical == 0) {
        						addLane(pos, pos2, 1);
        					} else {
        						addLane(pos, pos2, 2);
        					}
        				}
        			}
        			if (i<m_row-1) {
        				int pos2 = pos+m_col;
        				// 상하
        				if (map[i + 1][j] > 0 ) {
        					if (vertical == 0) {
        						addLane(pos, pos2, 1);
        					} else {
        						addLane(pos, pos2, 2);
        					}
        				}
        			}
        		}
        	}
        }

        Graph graph = new Graph(m_vertices, m_edges);
        
        m_dijkstraAlgorithm = new DijkstraAlgorithm(graph);
        
        // The only search run; every query method reads paths from the result of this call.
        m_dijkstraAlgorithm.execute(m_vertices.get(m_startPoint));
    }

    /**
     * Returns cell indices from the start to to, or an empty list when either index is out of
     * range or no path comes back. A blocked target is reached through the passable neighbour
     * whose path has the fewest vertices, checked up, down, left, right. Only a strictly smaller
     * count replaces an earlier pick, so ties keep the first. Length here is vertex count, not
     * edge cost.
     */
    public List<Integer> GetShortestPath(int to)
    {
    	List<Integer> listPath = new ArrayList<Integer>();
    	if (m_startPoint < 0 || m_startPoint > m_col*m_row-1)
		{
			return listPath;
		}
		if (to < 0 || to > m_col*m_row-1)
		{
			return listPath;
		}
    	
    	// Row-major decode: with m_col = 5, to = 7 gives row 1, col 2, so the neighbours checked
    	// below are 2, 12, 6 and 8.
    	int row = to / m_col;
    	int col = to % m_col;
    	
    	LinkedList<Vertex> path = null;
    	
    	if (m_map[row][col] == 0) {
			LinkedList<Vertex> pathTmp;
			// 상
			if (row != 0 && m_map[row - 1][col] > 0) {
				// If the start itself sits next to the blocked target, the answer is just [start,
				// to] and the search result is not consulted.
				if (m_startPoint == to - m_col) {
					listPath.add(m_startPoint);
					listPath.add(to);
					return listPath;
				}
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to - m_col));
				if (pathTmp != null) {
					// The clone is what gets kept, so clearing the list returned by getPath right
					// after does not empty the kept path.
					path = (LinkedList<Vertex>) pathTmp.clone();
					pathTmp.clear();
				}
			}
			// 하
			if (row != m_row-1 && m_map[row + 1][col] > 0) {
				if (m_startPoint == m_col + to) {
					listPath.add(m_startPoint);
					listPath.add(to);
					return listPath;
				}
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(m_col + to));
				if (pathTmp != null) {
					if (path == null || pathTmp.size() < path.size()) {
						if (path != null) {
							path.clear();
						}
						path = (LinkedList<Vertex>) pathTmp.clone();
						pathTmp.clear();
					}
				}
			}
			// 좌
			if (col != 0 && m_map[row][col - 1] > 0) {
				if (m_startPoint == to - 1) {
					listPath.add(m_startPoint);
					listPath.add(to);
					return listPath;
				}
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to - 1));
				if (pathTmp != null) {
					if (path == null || pathTmp.size() < path.size()) {
						if (path != null) {
							path.clear();
						}
						path = (LinkedList<Vertex>) pathTmp.clone();
						pathTmp.clear();
					}
				}
			}
			// 우
			if (col != m_col - 1 && m_map[row][col + 1] > 0) {
				if (m_startPoint == to + 1) {
					listPath.add(m_startPoint);
					listPath.add(to);
					return listPath;
				}
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to + 1));
				if (pathTmp != null) {
					if (path == null || pathTmp.size() < path.size()) {
						if (path != null) {
							path.clear();
						}
						path = (LinkedList<Vertex>) pathTmp.clone();
						pathTmp.clear();
					}
				}
			}
			if (path != null) {
				// The blocked target has no edges, so it is appended after the chosen neighbour's
				// path.
				path.add(m_vertices.get(to));
			}
		} else {
			// Any nonzero target asks the search directly; a null result leaves the list empty
			// below.
			path = m_dijkstraAlgorithm.getPath(m_vertices.get(to));
		}
    	
    	if (path != null) {
    		for (Vertex vertex : path) {
    			// Vertex ids are the row-major indices set in the constructor, so parsing recovers
    			// the cell numbers.
    			int idx = Integer.parseInt(vertex.getId());
    			listPath.add(idx);
    		}
    	}
    	
        return listPath;
    }
    
    /**
     * Gathers the path of every passable neighbour of a blocked target and picks one at random,
     * preferring neighbours whose cell is not in occupyList. The [start, to] shortcut applies only
     * when getPath gives null for a neighbour that is the start itself.
     */
    public List<Integer> GetRandomPath(int to, int[] occupyList)
    {
    	List<Integer> listPath = new ArrayList<Integer>();
    	
    	if (m_startPoint < 0 || m_startPoint > m_col*m_row-1)
		{
			return listPath;
		}
		if (to < 0 || to > m_col*m_row-1)
		{
			return listPath;
		}
    	
    	int row = to / m_col;
    	int col = to % m_col;
    	
    	LinkedList<Vertex> path = null;
    	List<LinkedList<Vertex>> randTmp = new ArrayList<LinkedList<Vertex>>();
    	
    	int i = 0, j = 0;
    	// One flag per candidate path, at most four since there are four neighbours; 1 marks a
    	// candidate whose last cell appears in occupyList.
    	int[] m_check = new int[4];
    	
    	if (m_map[row][col] == 0) {
			LinkedList<Vertex> pathTmp;
			// 상
			if (row != 0 && m_map[row - 1][col] > 0) {
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to - m_col));
				if (pathTmp != null) {
					randTmp.add((LinkedList<Vertex>) pathTmp.clone());
					pathTmp.clear();
				} else {
					if (m_startPoint == to - m_col) {
						pathTmp = new LinkedList<Vertex>();
						pathTmp.add(m_vertices.get(m_startPoint));
						pathTmp.add(m_vertices.get(to));
						randTmp.add((LinkedList<Vertex>) pathTmp.clone());
						pathTmp.clear();
						// When the start itself is the neighbour, this returns the two-step list
						// [start, target] at once.
						listPath.add(m_startPoint);
						listPath.add(to);
						return listPath;
					}
				}
			}
			// 하
			if (row != m_row-1 && m_map[row + 1][col] > 0) {
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(m_col + to));
				if (pathTmp != null) {
					randTmp.add((LinkedList<Vertex>) pathTmp.clone());
					pathTmp.clear();
				} else {
					if (m_startPoint == m_col + to) {
						listPath.add(m_startPoint);
						listPath.add(to);
						pathTmp = new LinkedList<Vertex>();
						pathTmp.add(m_vertices.get(m_startPoint));
						pathTmp.add(m_vertices.get(to));
						randTmp.add((LinkedList<Vertex>) pathTmp.clone());
						pathTmp.clear();
						return listPath;
					}
				}
			}
			// 좌
			if (col != 0 && m_map[row][col - 1] > 0) {
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to - 1));
				if (pathTmp != null) {
					randTmp.add((LinkedList<Vertex>) pathTmp.clone());
					pathTmp.clear();
				} else {
					if (m_startPoint == to - 1) {
						listPath.add(m_startPoint);
						listPath.add(to);
						pathTmp = new LinkedList<Vertex>();
						pathTmp.add(m_vertices.get(m_startPoint));
						pathTmp.add(m_vertices.get(to));
						randTmp.add((LinkedList<Vertex>) pathTmp.clone());
						pathTmp.clear();
						return listPath;
					}
				}
			}
			// 우
			if (col != m_col - 1 && m_map[row][col + 1] > 0) {
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to + 1));
				if (pathTmp != null) {
					randTmp.add((LinkedList<Vertex>) pathTmp.clone());
					pathTmp.clear();
				} else {
					if (m_startPoint == to + 1) {
						listPath.add(m_startPoint);
						listPath.add(to);
						pathTmp = new LinkedList<Vertex>();
						pathTmp.add(m_vertices.get(m_startPoint));
						pathTmp.add(m_vertices.get(to));
						randTmp.add((LinkedList<Vertex>) pathTmp.clone());
						pathTmp.clear();
						return listPath;
					}
				}
			}
			
			int tempSize = randTmp.size();
			// mark candidate paths whose last cell is already occupied
			if (tempSize > 1) {
				for (i=0; i<occupyList.length;++i) {
					for (j=0; j<tempSize;++j) {
						if (occupyList[i] == Integer.parseInt(randTmp.get(j).getLast().getId())) m_check[j] = 1;
					}
				}
			}
			if (tempSize > 0) {
				List<Integer> checkList = new ArrayList<Integer>();
				for (i=0; i<tempSize;++i) {
					if (m_check[i] != 1)
						checkList.add(i);
				}
				Random m_rand = new Random(System.currentTimeMillis());
				int rnd = 0;
				// If every candidate is occupied, index 0 is added and rnd stays 0, so the first
				// candidate found is used. For example, with candidates from the upper and left
				// neighbours, both occupied, the upper one is taken.
				if (checkList.size() > 0) {
					rnd = m_rand.nextInt(checkList.size());
				} else {
					checkList.add(0);
				}
				path = randTmp.get(checkList.get(rnd));
			}
			if (path != null) {
				// path is one of the clones held in randTmp, so appending the target changes only
				// that copy.
				path.add(m_vertices.get(to));
			}
		} else {
			path = m_dijkstraAlgorithm.getPath(m_vertices.get(to));
		}
    	
    	if (path != null) {
    		for (Vertex vertex : path) {
    			int idx = Integer.parseInt(vertex.getId());
    			listPath.add(idx);
    		}
    	}
    	
        return listPath;
    }
    
    /**
     * Same random choice, but with no occupancy check and no adjacent-start shortcut. A neighbour
     * becomes a candidate whenever getPath gives a non-null path, whatever its map value. Each
     * candidate has an equal chance.
     */
    public List<Integer> GetRandomPath(int to)
    {
    	List<Integer> listPath = new ArrayList<Integer>();
    	
    	if (m_startPoint < 0 || m_startPoint > m_col*m_row-1)
		{
			return listPath;
		}
		if (to < 0 || to > m_col*m_row-1)
		{
			return listPath;
		}
    	
    	int row = to / m_col;
    	int col = to % m_col;
    	
    	LinkedList<Vertex> path = null;
    	List<LinkedList<Vertex>> randTmp = new ArrayList<LinkedList<Vertex>>();
    	
    	if (m_map[row][col] == 0) {
			LinkedList<Vertex> pathTmp;
			// 상
			if (row != 0) {
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to - m_col));
				if (pathTmp != null) {
					randTmp.add((LinkedList<Vertex>) pathTmp.clone());
					pathTmp.clear();
				}
			}
			// 하
			if (row != m_row-1) {
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(m_col + to));
				if (pathTmp != null) {
					randTmp.add((LinkedList<Vertex>) pathTmp.clone());
					pathTmp.clear();
				}
			}
			// 좌
			if (col != 0) {
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to - 1));
				if (pathTmp != null) {
					randTmp.add((LinkedList<Vertex>) pathTmp.clone());
					pathTmp.clear();
				}
			}
			// 우
			if (col != m_col - 1) {
				pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to + 1));
				if (pathTmp != null) {
					randTmp.add((LinkedList<Vertex>) pathTmp.clone());
					pathTmp.clear();
				}
			}
			int tempSize = randTmp.size();
			if (tempSize > 0) {
				Random m_rand = new Random(System.currentTimeMillis());
				int rnd = m_rand.nextInt(tempSize);
				path = randTmp.get(rnd);
			}
			if (path != null) {
				path.add(m_vertices.get(to));
			}
		} else {
			path = m_dijkstraAlgorithm.getPath(m_vertices.get(to));
		}
    	
    	if (path != null) {
    		for (Vertex vertex : path) {
    			int idx = Integer.parseInt(vertex.getId());
    			listPath.add(idx);
    		}
    	}
    	
        return listPath;
    }
    
    /**
     * Built like GetRandomPath(to), except that the upper neighbour must also be passable. Both
     * when the start is the target and when the start is index-adjacent with no path found, the
     * result is the start twice followed by the target.
     */
    public List<Integer> GetRandomPathForGuest(int to)
    {
    	List<Integer> listPath = new ArrayList<Integer>();
    	
    	if (m_startPoint < 0 || m_startPoint > m_col*m_row-1)
		{
			return listPath;
		}
		if (to < 0 || to > m_col*m_row-1)
		{
			return listPath;
		}
    	
    	int row = to / m_col;
    	int col = to % m_col;
    	
    	LinkedList<Vertex> path = null;
    	List<LinkedList<Vertex>> randTmp = new ArrayList<LinkedList<Vertex>>();
    	
    	// Start equals target: three entries, the start twice and then the target, without
    	// consulting the search.
    	if (m_startPoint == to) {
    		listPath.add(m_startPoint);
    		listPath.add(m_startPoint);
    		listPath.add(to);
		} else {
			if (m_map[row][col] == 0) {
				LinkedList<Vertex> pathTmp;
				// 상
				if (row != 0 && m_map[row - 1][col] > 0) {
					pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to - m_col));
					if (pathTmp != null) {
						randTmp.add((LinkedList<Vertex>) pathTmp.clone());
						pathTmp.clear();
					}
				}
				// 하
				if (row != m_row-1) {
					pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(m_col + to));
					if (pathTmp != null) {
						randTmp.add((LinkedList<Vertex>) pathTmp.clone());
						pathTmp.clear();
					}
				}
				// 좌
				if (col != 0) {
					pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to - 1));
					if (pathTmp != null) {
						randTmp.add((LinkedList<Vertex>) pathTmp.clone());
						pathTmp.clear();
					}
				}
				// 우
				if (col != m_col - 1) {
					pathTmp = m_dijkstraAlgorithm.getPath(m_vertices.get(to + 1));
					if (pathTmp != null) {
						randTmp.add((LinkedList<Vertex>) pathTmp.clone());
						pathTmp.clear();
					}
				}
				int tempSize = randTmp.size();
				if (tempSize > 0) {
					Random m_rand = new Random(System.currentTimeMillis());
					int rnd = m_rand.nextInt(tempSize);
					path = randTmp.get(rnd);
				}
				if (path != null) {
					path.add(m_vertices.get(to));
				}
			} else {
				path = m_dijkstraAlgorithm.getPath(m_vertices.get(to));
			}
			
			if (path != null) {
				for (Vertex vertex : path) {
					int idx = Integer.parseInt(vertex.getId());
					listPath.add(idx);
				}
			}
			// Fallback when no path came back. If the start index equals to - m_col, to + m_col,
			// to - 1 or to + 1, the answer is [start, start, to]; otherwise the list stays empty.
			if (listPath.size() == 0) {
				if (m_startPoint == to - m_col) {
					listPath.add(m_startPoint);
					listPath.add(m_startPoint);
					listPath.add(to);
				} else if (m_startPoint == m_col + to) {
					listPath.add(m_startPoint);
					listPath.add(m_startPoint);
					listPath.add(to);
				} else if (m_startPoint == to - 1) {
					listPath.add(m_startPoint);
					listPath.add(m_startPoint);
					listPath.add(to);
				} else if (m_startPoint == to + 1) {
					listPath.add(m_startPoint);
					listPath.add(m_startPoint);
					listPath.add(to);
				}
			}
		}
    	
        return listPath;
    }
    
    /**
     * Adds one directed edge between the vertices at the two cell indices; the constructor calls
     * it from both ends of each adjacent pair.
     */
    private void addLane(int sourceLocNo, int destLocNo, int cost) {
        Edge lane = new Edge(m_vertices.get(sourceLocNo), m_vertices.get(destLocNo), cost);
        m_edges.add(lane);
    }
}
