/*
 * Snaps indoor location fixes onto a per-floor walkway graph that is read from a text file under
 * the SdCardUtils root path. A single shared instance takes each BDLocation through
 * correctLocation. Fixes of type "wf" are matched to nearby graph edges or nodes. Once three
 * snapshots are kept, a "wf" fix is moved to the end of the route, between earlier and current
 * candidates, that best fits the recent fixes. Fixes of type "dr" are shifted by the last "wf"
 * correction and held to the current segment. The floor file is read only after a building has
 * been requested from IndoorDataManager and markDataReady has been called. State shared across
 * calls includes the loaded maps, the floor, the latest Snapshot and a queue of the three newest
 * ones.
 */
package com.baidu.location.indoor2;

import com.baidu.location.BDLocation;
import com.baidu.location.sdcard.SDCardFlags;
import com.baidu.location.sdcard.SdCardUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

/**
 * Throughout, Point2 x holds latitude and y holds longitude, both for graph nodes and for values
 * copied from a BDLocation.
 */
public final class IndoorSmoothLocator implements SDCardFlags {
   private static final String TAG = "IndoorSmoothLoc";
   private static final int MAX_DEPTH = 4;
   private static IndoorSmoothLocator instance = null;
   /**
    * Maps each floor name to a map from node id to its Point2, filled by loadFloorFile.
    */
   private HashMap floorPoints = null;
   /**
    * Maps each floor name to an adjacency map from node id to a sorted Vector of neighbour ids;
    * each edge is stored under both of its ends.
    */
   private HashMap floorGraph = null;
   /**
    * Maps each floor name to the id rows of its "2" lines; isLoopClosed reads these rows together
    * with floorRings.
    */
   private HashMap floorSegments = null;
   /**
    * Maps each floor name to the id rows of its "3" lines.
    */
   private HashMap floorRings = null;
   /**
    * Holds copies of the "dr" fixes since the latest "wf" fix; this list and drCorrectedLocations
    * are replaced on every "wf" fix that passes the floor lookup.
    */
   private ArrayList drLocations = null;
   private ArrayList drCorrectedLocations = null;
   /**
    * Holds the three most recent snapshots, oldest first; the routing step in applyDeadReckoning
    * runs only once the queue is full.
    */
   private IndoorSmoothLocator.SnapshotQueue history = null;
   private String floor = null;
   /**
    * Floor of the previous "wf" fix, compared with the current floor to detect a floor change;
    * null before the first one.
    */
   private String lastFloor = null;
   /**
    * Set once a "wf" fix has been corrected; only then are "dr" fixes moved, using currentState.
    */
   private boolean hasCorrection = false;
   /**
    * Stays true until the first "wf" fix, so a change of building name is not checked before that
    * fix.
    */
   private boolean firstFix = true;
   /**
    * Set by markDataReady and cleared on a building change or a failed load; the floor file is
    * read only while it is set.
    */
   private boolean dataReady = false;
   private boolean dataLoaded = false;
   /**
    * Snapshot of the latest "wf" fix; "dr" fixes read its offset and segment but never change it.
    */
   private IndoorSmoothLocator.Snapshot currentState = null;
   /**
    * Set by matchCandidates when it has snapped the fix to a node and already pushed the snapshot.
    * handleLocation then skips its own correction and push. It is cleared at the start of every
    * call.
    */
   private boolean fingerprintApplied = false;
   private String buildingName = null;

   /**
    * Creates the one instance lazily under a class lock; every caller shares its maps, history and
    * flags.
    */
   public static IndoorSmoothLocator getInstance() {
      if (instance == null) {
         synchronized(IndoorSmoothLocator.class) {
            if (instance == null) {
               instance = new IndoorSmoothLocator();
            }
         }
      }

      return instance;
   }

   /**
    * Only the four maps and the history are created here; drLocations and drCorrectedLocations
    * stay null until a "wf" fix passes the floor lookup in handleLocation.
    */
   private IndoorSmoothLocator() {
      this.floorPoints = new HashMap();
      this.floorGraph = new HashMap();
      this.floorSegments = new HashMap();
      this.floorRings = new HashMap();
      this.history = new IndoorSmoothLocator.SnapshotQueue();
   }

   /**
    * Lets the next handleLocation call read the floor file; handleLocation clears the flag again
    * when the building changes or the file fails to load.
    */
   void markDataReady() {
      this.dataReady = true;
   }

   // "Floor:<name>" starts a floor; "0" lines are nodes, "1" lines are edges "a-b",
   // "2" and "3" lines are lists of node ids.
   private boolean loadFloorFile(String path) {
      File f = new File(path);
      BufferedReader reader = null;

      try {
         reader = new BufferedReader(new FileReader(f));
         // The per-floor maps are created only when a Floor line is read, so data lines must come
         // after one; before it these references are null.
         HashMap pointMap = null;
         HashMap graphMap = null;
         ArrayList segmentList = null;
         ArrayList ringList = null;

         String line;
         while((line = reader.readLine()) != null) {
            // Any line containing "Floor" starts a new floor named by the field after the first
            // colon; a repeated name replaces that floor's earlier maps.
            if (line.contains("Floor")) {
               pointMap = new HashMap();
               graphMap = new HashMap();
               segmentList = new ArrayList();
               ringList = new ArrayList();
               String floorName = line.split(":")[1];
               this.floorPoints.put(floorName, pointMap);
               this.floorGraph.put(floorName, graphMap);
               this.floorSegments.put(floorName, segmentList);
               this.floorRings.put(floorName, ringList);
            } else {
               // Fields are comma separated; a malformed number throws NumberFormatException,
               // which is not caught here and reaches the catch in correctLocation.
               String[] items = line.split(",");
               int id1;
               int id2;
               if (items[0].equals("0")) {
                  // Column 2 is the node id, kept in id so a point can name itself. Column 3
                  // goes to y and column 4 to x. Since x is compared with latitude elsewhere,
                  // column 4 holds latitude.
                  id1 = Integer.valueOf(items[2]);
                  // Column 1 of a "0" line is not read, and a repeated node id overwrites the
                  // earlier point.
                  Point2 point2 = new Point2();
                  point2.y = Double.valueOf(items[3]);
                  point2.x = Double.valueOf(items[4]);
                  point2.id = id1;
                  pointMap.put(id1, point2);
               }

               // Every later field is an edge "a-b" that is added in both directions. A neighbour
               // that is already present is skipped, and each list is re-sorted after an add, so
               // neighbour lists stay sorted and unique. For "1,3-5,5-7", node 5 ends with [3, 7].
               // matchCandidates depends on this order when it takes a node's first neighbour.
               if (items[0].equals("1")) {
                  for(int i = 1; i < items.length; ++i) {
                     String[] index = items[i].split("-");
                     Vector idx;
                     if (graphMap.keySet().contains(Integer.valueOf(index[0]))) {
                        idx = (Vector)graphMap.get(Integer.valueOf(index[0]));
                        if (!idx.contains(Integer.valueOf(index[1]))) {
                           idx.add(Integer.valueOf(index[1]));
                           Collections.sort(idx);
                        }
                     } else {
                        idx = new Vector();
                        id2 = Integer.valueOf(index[0]);
                        idx.add(Integer.valueOf(index[1]));
                        graphMap.put(id2, idx);
                     }

                     if (graphMap.keySet().contains(Integer.valueOf(index[1]))) {
                        idx = (Vector)graphMap.get(Integer.valueOf(index[1]));
                        if (!idx.contains(Integer.valueOf(index[0]))) {
                           idx.add(Integer.valueOf(index[0]));
                           Collections.sort(idx);
                        }
                     } else {
                        idx = new Vector();
                        id1 = Integer.valueOf(index[1]);
                        idx.add(Integer.valueOf(index[0]));
                        graphMap.put(id1, idx);
                     }
                  }
               }

               // A "2" line carries a single dash-separated id list in column 1, kept as a row of
               // Integers; any further columns are ignored.
               if (items[0].equals("2")) {
                  String[] ids = items[1].split("-");
                  ArrayList row = new ArrayList();

                  for(int i = 0; i < ids.length; ++i) {
                     row.add(Integer.valueOf(ids[i]));
                  }

                  segmentList.add(row);
               }

               // Same layout as a "2" line, stored in floorRings.
               if (items[0].equals("3")) {
                  String[] ids = items[1].split("-");
                  ArrayList row = new ArrayList();

                  for(int i = 0; i < ids.length; ++i) {
                     row.add(Integer.valueOf(ids[i]));
                  }

                  ringList.add(row);
               }
            }
         }

         reader.close();
         pointMap = (HashMap)this.floorPoints.get(this.floor);
         graphMap = (HashMap)this.floorGraph.get(this.floor);
         // Returns true even when the file names no floor at all; handleLocation then finds no
         // points for the current floor and returns false.
         return true;
      } catch (FileNotFoundException ex) {
         ex.printStackTrace();
      } catch (IOException ex) {
         ex.printStackTrace();
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException ex) {
               ex.printStackTrace();
            }
         }
      }

      // Only a missing file or a read error reaches this return.
      return false;
   }

   boolean isLoopClosed(BDLocation curLoc) {
      ArrayList segments = (ArrayList)this.floorSegments.get(this.floor);
      ArrayList location = (ArrayList)this.floorRings.get(this.floor);
      Point2 l = new Point2();
      l.x = curLoc.getLatitude();
      l.y = curLoc.getLongitude();

      for(int i = 0; segments != null && i < segments.size(); ++i) {
         ArrayList seg0 = (ArrayList)segments.get(i);
         double angle = 0.0;

         for(int j = 0; j < seg0.size() - 1; ++j) {
            angle += this.angleBetween(l, (Point2)((HashMap)this.floorPoints.get(this.floor)).get(seg0.get(j)), (Point2)((HashMap)this.floorPoints.get(this.floor)).get(seg0.get(j + 1)));
         }

         double absAngle = Math.abs(this.angleBetween(l, (Point2)((HashMap)this.floorPoints.get(this.floor)).get(seg0.get(0)), (Point2)((HashMap)this.floorPoints.get(this.floor)).get(seg0.get(seg0.size() - 1))) + angle - 360.0);
         if (absAngle < 0.1) {
            break;
         }
      }

      return false;
   }

   /**
    * Entry point for each fix. Any exception raised while handling, including a data error in the
    * file, is caught and reported as false. When handling returns true the type is relabelled even
    * if the coordinates were not changed, so a "wf" fix that matched nothing still leaves as
    * "wf2".
    */
   public boolean correctLocation(BDLocation curLoc) {
      try {
         boolean handled = this.handleLocation(curLoc);
         if (handled) {
            if (curLoc.getNetworkLocationType().equals("wf")) {
               curLoc.setNetworkLocationType("wf2");
            }

            if (curLoc.getNetworkLocationType().equals("dr")) {
               curLoc.setNetworkLocationType("dr2");
            }
         }

         return handled;
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
   }

   /**
    * Returns false while the building data is not loaded or the fix's floor has no points, and
    * true in every other case, so correctLocation relabels only fixes from a known floor.
    */
   private boolean handleLocation(BDLocation curLoc) {
      this.fingerprintApplied = false;
      String buildingName = curLoc.getBuildingName();
      // After the first "wf" fix, a different building name drops the loaded data and requests the
      // new building; the file is read again once markDataReady is called.
      if (!this.firstFix) {
         if (!buildingName.equals(this.buildingName)) {
            this.dataReady = false;
            this.dataLoaded = false;
            IndoorDataManager.getInstance().requestBuildingData(buildingName);
         }

         this.buildingName = buildingName;
      }

      String f = curLoc.getFloor();
      this.floor = f;
      if (curLoc.getNetworkLocationType().equals("wf")) {
         // The first "wf" fix records the building and requests its data, and no data is requested
         // before it.
         if (this.firstFix) {
            this.buildingName = buildingName;
            IndoorDataManager.getInstance().requestBuildingData(buildingName);
         }

         this.firstFix = false;
      }

      // The file is read at most once per building, because dataLoaded stays set until the
      // building changes. A failed load clears both flags and calls reset on IndoorDataManager, so
      // the data must be made ready again.
      if (!this.dataLoaded) {
         if (!this.dataReady) {
            return false;
         }

         // For a building named B the file read is <root>/indoorinfo/B/B.txt, and all floors of B
         // come from it.
         String path = SdCardUtils.getRootPath() + File.separator + "indoorinfo" + File.separator + buildingName + File.separator + buildingName + ".txt";
         if (!this.loadFloorFile(path)) {
            this.dataLoaded = false;
            this.dataReady = false;
            IndoorDataManager.getInstance().reset();
            return false;
         }

         this.dataLoaded = true;
      }

      boolean ret = true;
      if (this.floorPoints.get(this.floor) == null) {
         return false;
      } else if (curLoc.getNetworkLocationType().equals("wf")) {
         String prevFloor = this.lastFloor;
         this.lastFloor = this.floor;
         // Every "wf" fix gets a fresh snapshot with its raw position as origin and, until a
         // correction replaces it, also as prev. The offset prev minus origin is what later "dr"
         // fixes are shifted by.
         this.currentState = new IndoorSmoothLocator.Snapshot(curLoc.getLongitude(), curLoc.getLatitude());
         this.currentState.prevLatitude = this.currentState.originLatitude;
         this.currentState.prevLongitude = this.currentState.originLongitude;
         this.drLocations = new ArrayList();
         this.drCorrectedLocations = new ArrayList();
         if (this.isLoopClosed(curLoc)) {
            this.history.reset();
            this.currentState = null;
            this.hasCorrection = false;
            return true;
         } else if (prevFloor == null || this.floor.equals(prevFloor)) {
            // matchCandidates may already have moved curLoc onto a node and pushed currentState;
            // fingerprintApplied is then true and the branches below neither correct nor push
            // again.
            HashMap candidates = this.matchCandidates(curLoc);
            if (candidates.size() > 0) {
               // With three snapshots kept, the fix is routed from the oldest snapshot's
               // candidates by applyDeadReckoning, and the new snapshot is then pushed, which
               // evicts the oldest.
               if (this.history.isFull()) {
                  this.currentState.setCandidates(candidates);
                  if (!this.fingerprintApplied) {
                     this.applyDeadReckoning(curLoc);
                     this.hasCorrection = true;
                     this.history.push(this.currentState);
                  }

                  return true;
               } else {
                  // While the history is filling, the fix is snapped to the foot of the candidate
                  // with the highest offset, but only if that offset is above 0.5. Two equally
                  // near edges get 0.5 each, which is not enough, so the history is emptied and
                  // filling starts again.
                  if (!this.fingerprintApplied) {
                     double bestOffset = -1.0D;
                     Triangle best = null;

                     for(Map.Entry entry : (Set<Map.Entry>)candidates.entrySet()) {
                        Triangle candidate = (Triangle)entry.getValue();
                        if (candidate.offset > bestOffset) {
                           bestOffset = candidate.offset;
                           best = candidate;
                        }
                     }

                     if (best == null || !(best.offset > 0.5D)) {
                        this.history.reset();
                        this.hasCorrection = false;
                        return true;
                     }

                     // pointA is the perpendicular foot, while pointC and pointB are the edge ends
                     // from matchCandidates. With snappedToSegment false, later "dr" fixes are
                     // projected onto the line from pointC to pointB.
                     curLoc.setLatitude(best.pointA.x);
                     curLoc.setLongitude(best.pointA.y);
                     this.currentState.prevLatitude = best.pointA.x;
                     this.currentState.prevLongitude = best.pointA.y;
                     curLoc.setNetworkLocationType("wf2");
                     this.hasCorrection = true;
                     this.currentState.snappedToSegment = false;
                     this.currentState.segmentStart = new Point2();
                     this.currentState.segmentStart.x = best.pointC.x;
                     this.currentState.segmentStart.y = best.pointC.y;
                     this.currentState.nearestPoint = new Point2();
                     this.currentState.nearestPoint.x = best.pointB.x;
                     this.currentState.nearestPoint.y = best.pointB.y;
                     if (!this.history.isFull()) {
                        this.currentState.setCandidates(candidates);
                        this.history.push(this.currentState);
                     }
                  }

                  return true;
               }
            } else {
               // With no edge or node nearby the fix keeps its position, though correctLocation
               // still relabels it.
               return true;
            }
         } else {
            // On a floor change the history and the correction are dropped, so "dr" fixes pass
            // through unmoved until a new "wf" fix is corrected.
            this.history.reset();
            if (this.hasCorrection) {
               this.hasCorrection = false;
            }

            this.lastFloor = this.floor;
            return true;
         }
      } else if (curLoc.getNetworkLocationType().equals("dr")) {
         // The raw "dr" fix is copied before applyDeadReckoning moves curLoc in place;
         // drCorrectedLocations keeps the moved object itself.
         BDLocation drLocation = new BDLocation(curLoc);
         this.drLocations.add(drLocation);
         if (this.hasCorrection) {
            this.applyDeadReckoning(curLoc);
            this.drCorrectedLocations.add(curLoc);
         }

         return true;
      } else {
         return ret;
      }
   }

   // Returns a point with both coordinates at Double.MAX_VALUE when there is no intersection.
   private Point2 circleIntersection(Point2 center, Point2 p1, Point2 p2) {
      Point2 ret = new Point2();
      double x1 = p1.x;
      double y1 = p1.y;
      double x2 = p2.x;
      double y2 = p2.y;
      double x0 = center.x;
      double y0 = center.y;
      // The circle is centred on p2 with a radius equal to the distance from center to p2. The
      // result is therefore the point on the line through p1 and p2 that lies that far beyond p2,
      // away from p1. For p1 (0,0), p2 (1,0) and center (1,2), r is 2, the roots are x = 3 and x =
      // -1, and the direction test keeps (3,0).
      double r = Math.sqrt((x0 - x2) * (x0 - x2) + (y0 - y2) * (y0 - y2));
      // A slope steeper than 10 in magnitude, including the infinite slope when x1 equals x2, is
      // treated as a vertical line through x2. The step of r is then taken upward if y2 > y1 and
      // downward otherwise.
      if (Math.abs((y1 - y2) / (x1 - x2)) > 10.0D) {
         double a = y2 + r;
         double b = y2 - r;
         double inter = 0.0D;
         if ((x2 - x2) * (x2 - x1) + (a - y2) * (y2 - y1) > 0.0D) {
            inter = a;
         } else {
            inter = b;
         }

         ret.x = x2;
         ret.y = inter;
         return ret;
      } else {
         // Substituting the line y = kx + b into the circle equation gives p·x² + q·x + m = 0.
         double k = (y1 - y2) / (x1 - x2);
         double b = (x1 * y2 - x2 * y1) / (x1 - x2);
         double p = 1.0D + k * k;
         double q = 2.0D * k * (b - y2) - 2.0D * x2;
         double m = x2 * x2 + (b - y2) * (b - y2) - r * r;
         double delta = q * q - 4.0D * p * m;
         if (delta < 0.0D) {
            ret.x = Double.MAX_VALUE;
            ret.y = Double.MAX_VALUE;
            return ret;
         } else {
            double smallX = (-1.0D * q + Math.sqrt(q * q - 4.0D * p * m)) / (2.0D * p);
            double smallY = k * smallX + b;
            double bigX = (-1.0D * q - Math.sqrt(q * q - m * (4.0D * p))) / (2.0D * p);
            double bigY = k * bigX + b;
            double x = 0.0D;
            double y = 0.0D;
            // A positive dot product with the direction from p1 to p2 marks the root beyond p2;
            // the other root lies behind it.
            if ((x2 - x1) * (smallX - x2) + (smallY - y2) * (y2 - y1) > 0.0D) {
               x = smallX;
               y = smallY;
            } else {
               x = bigX;
               y = bigY;
            }

            ret.x = x;
            ret.y = y;
            return ret;
         }
      }
   }

   /**
    * Scores one search result as the length of its node chain plus the gap from B to its first
    * node and from A to its last. findPaths passes the chain end node first, so A is measured to
    * the start node and B to the end node. The route must hold at least one point.
    */
   private double pathCost(Point2 A, Point2 B, ArrayList route) {
      double cost = 0.0D;

      for(int i = 0; route.size() >= 2 && i < route.size() - 1; ++i) {
         cost += ((Point2)route.get(i)).distanceTo((Point2)route.get(i + 1));
      }

      cost += B.distanceTo((Point2)route.get(0));
      return A.distanceTo((Point2)route.get(route.size() - 1)) + cost;
   }

   /**
    * Projects point onto the infinite line through p1 and p2. The foot is not clamped to the
    * segment, so callers test it with isWithinSegment. For point (1,3) and the line through (0,0)
    * and (2,2): k = 1, x = (1 + 3) / 2 = 2, y = 2.
    */
   private Point2 perpendicularFoot(Point2 point, Point2 p1, Point2 p2) {
      Point2 ret = new Point2();
      double x0 = point.x;
      double y0 = point.y;
      double x1 = p1.x;
      double y1 = p1.y;
      double x2 = p2.x;
      double y2 = p2.y;
      // A slope above 20000 in magnitude, including the infinite slope when x1 equals x2 and y1
      // differs from y2, is handled as a vertical line: the foot takes x1 and keeps the point's y.
      if (Math.abs((y1 - y2) / (x1 - x2)) > 20000.0D) {
         ret.x = x1;
         ret.y = y0;
      } else {
         double k = (y1 - y2) / (x1 - x2);
         ret.x = (x0 + k * (y0 - y1 + k * x1)) / (k * k + 1.0D);
         ret.y = (ret.x - x1) * k + y1;
      }

      return ret;
   }

   /**
    * Returns true when the point lies on or between p1 and p2, because the vectors to the two
    * ends then point in opposite directions. With p1 (0,0) and p2 (2,0), a
    * point at (1,0) gives (2-1)*(0-1) = -1 and returns true. A point at (3,0) gives 3 and returns
    * false. Most callers pass a perpendicular foot.
    */
   private boolean isWithinSegment(Point2 point, Point2 p1, Point2 p2) {
      double x0 = point.x;
      double y0 = point.y;
      double x1 = p1.x;
      double y1 = p1.y;
      double x2 = p2.x;
      double y2 = p2.y;
      // At either end the product is zero, so the end points count as within.
      return (x2 - x0) * (x1 - x0) + (y2 - y0) * (y1 - y0) <= 0.0D;
   }

   /**
    * Both triangles' pointA get the ids from getIdC and getIdB written into edgeEnd1 and edgeEnd2.
    * This changes the triangles passed in. crossesRoute, pathDistance and applyDeadReckoning later
    * read these as the end ids of the edge that pointA lies on.
    */
   private ArrayList shortestRoute(Triangle from, Triangle to) {
      from.pointA.edgeEnd1 = from.getIdC();
      from.pointA.edgeEnd2 = from.getIdB();
      to.pointA.edgeEnd1 = to.getIdC();
      to.pointA.edgeEnd2 = to.getIdB();
      double bestCost = Double.MAX_VALUE;
      Set avoid = null;
      ArrayList route = new ArrayList();
      // When both triangles report the same two ids, the route is just the two feet, with no graph
      // search.
      if (from.getIdC() == to.getIdC() && from.getIdB() == to.getIdB()) {
         route.add(from.pointA);
         route.add(to.pointA);
         return route;
      } else {
         // Otherwise each of the four pairs of edge ends is searched. The other end of each edge
         // goes into avoid, so the search must leave through the chosen end. findPaths adds
         // visited nodes to avoid, which is why the set is cleared before each reuse.
         avoid = new HashSet();
         avoid.add(Integer.valueOf(from.getIdB()));
         avoid.add(Integer.valueOf(to.getIdB()));
         ArrayList tmp = this.findPaths(this.floor, from.getIdC(), to.getIdC(), from.pointA, to.pointA, avoid);
         double l = this.pathLength(tmp);
         // A failed search returns an empty list, whose pathLength is Double.MAX_VALUE, so it
         // never wins. If all four searches fail, the route stays empty and applyDeadReckoning
         // leaves it out.
         if (l < Double.MAX_VALUE) {
            bestCost = l;
            route = tmp;
         }

         avoid.clear();
         avoid.add(Integer.valueOf(from.getIdC()));
         avoid.add(Integer.valueOf(to.getIdB()));
         tmp = this.findPaths(this.floor, from.getIdB(), to.getIdC(), from.pointA, to.pointA, avoid);
         l = this.pathLength(tmp);
         if (l < bestCost) {
            bestCost = l;
            route = tmp;
         }

         avoid.clear();
         avoid.add(Integer.valueOf(from.getIdB()));
         avoid.add(Integer.valueOf(to.getIdC()));
         tmp = this.findPaths(this.floor, from.getIdC(), to.getIdB(), from.pointA, to.pointA, avoid);
         l = this.pathLength(tmp);
         if (l < bestCost) {
            bestCost = l;
            route = tmp;
         }

         avoid.clear();
         avoid.add(Integer.valueOf(from.getIdC()));
         avoid.add(Integer.valueOf(to.getIdC()));
         tmp = this.findPaths(this.floor, from.getIdB(), to.getIdB(), from.pointA, to.pointA, avoid);
         l = this.pathLength(tmp);
         if (l < bestCost) {
            bestCost = l;
            route = tmp;
         }

         return route;
      }
   }

   /**
    * Sums the legs of a route. Fewer than two points gives Double.MAX_VALUE, so an empty search
    * result loses every comparison in shortestRoute.
    */
   private double pathLength(List route) {
      double length = 0.0D;
      if (route.size() >= 2) {
         for(int i = 0; i < route.size() - 1; ++i) {
            length += ((Point2)route.get(i)).distanceTo((Point2)route.get(i + 1));
         }
      } else {
         length = Double.MAX_VALUE;
      }

      return length;
   }

   /**
    * Tests whether a snapshot's raw position fits a route. The position fits if it projects within
    * the edge of the first or last route point, whose ids are in edgeEnd1 and edgeEnd2;
    * Integer.MAX_VALUE skips that check. Failing that, a routeMode snapshot always fits, and any
    * other fits only if it projects within some leg. A route of under two points never fits.
    */
   private boolean crossesRoute(IndoorSmoothLocator.Snapshot snapshot, ArrayList route) {
      boolean isCross = true;
      boolean withinSomeLeg = false;
      Point2 point = new Point2();
      // The snapshot's raw position is used, not its corrected one.
      point.x = snapshot.originLatitude;
      point.y = snapshot.originLongitude;
      if (route.size() >= 2) {
         Point2 x = (Point2)route.get(0);
         Point2 y = (Point2)route.get(route.size() - 1);
         if (x.edgeEnd1 != Integer.MAX_VALUE && x.edgeEnd2 != Integer.MAX_VALUE) {
            Point2 p1 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(x.edgeEnd1);
            Point2 p2 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(x.edgeEnd2);
            Point2 foot = this.perpendicularFoot(point, p1, p2);
            if (this.isWithinSegment(foot, p1, p2)) {
               return isCross;
            }
         }

         if (y.edgeEnd1 != Integer.MAX_VALUE && y.edgeEnd2 != Integer.MAX_VALUE) {
            Point2 p1 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(y.edgeEnd1);
            Point2 p2 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(y.edgeEnd2);
            Point2 foot = this.perpendicularFoot(point, p1, p2);
            if (this.isWithinSegment(foot, p1, p2)) {
               return isCross;
            }
         }

         for(int i = 0; i < route.size() - 1; ++i) {
            Point2 start = (Point2)route.get(i);
            Point2 end = (Point2)route.get(i + 1);
            Point2 foot = this.perpendicularFoot(point, start, end);
            if (this.isWithinSegment(foot, start, end)) {
               withinSomeLeg = true;
               break;
            }
         }

         // For a routeMode snapshot, which matchCandidates creates when it snaps to a node, the
         // leg test above is computed but does not change the result.
         if (!snapshot.routeMode) {
            isCross = withinSomeLeg;
         }

         return isCross;
      } else {
         return false;
      }
   }

   /**
    * Measures how far a snapshot's raw position lies from a route, for distanceFromHistory. A
    * projection within the edge of the first or last route point returns the perpendicular
    * distance at once. Otherwise a routeMode snapshot uses the distance between its raw and
    * corrected positions. Any other snapshot uses the shortest perpendicular distance to a leg it
    * projects within. Double.MAX_VALUE means there is no measure, as for routes under two points.
    */
   private double pathDistance(IndoorSmoothLocator.Snapshot snapshot, ArrayList route) {
      double minDist = Double.MAX_VALUE;
      Point2 point = new Point2();
      point.x = snapshot.originLatitude;
      point.y = snapshot.originLongitude;
      if (route.size() >= 2) {
         Point2 x = (Point2)route.get(0);
         Point2 y = (Point2)route.get(route.size() - 1);
         if (x.edgeEnd1 != Integer.MAX_VALUE && x.edgeEnd2 != Integer.MAX_VALUE) {
            Point2 p1 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(x.edgeEnd1);
            Point2 p2 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(x.edgeEnd2);
            Point2 foot = this.perpendicularFoot(point, p1, p2);
            if (this.isWithinSegment(foot, p1, p2)) {
               return point.distanceTo(foot);
            }
         }

         if (y.edgeEnd1 != Integer.MAX_VALUE && y.edgeEnd2 != Integer.MAX_VALUE) {
            Point2 p1 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(y.edgeEnd1);
            Point2 p2 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(y.edgeEnd2);
            Point2 foot = this.perpendicularFoot(point, p1, p2);
            if (this.isWithinSegment(foot, p1, p2)) {
               return point.distanceTo(foot);
            }
         }

         if (snapshot.routeMode) {
            Point2 prev = new Point2();
            prev.x = snapshot.prevLatitude;
            prev.y = snapshot.prevLongitude;
            minDist = point.distanceTo(prev);
         } else {
            for(int i = 0; i < route.size() - 1; ++i) {
               Point2 start = (Point2)route.get(i);
               Point2 end = (Point2)route.get(i + 1);
               Point2 foot = this.perpendicularFoot(point, start, end);
               if (this.isWithinSegment(foot, start, end) && point.distanceTo(foot) < minDist) {
                  minDist = point.distanceTo(foot);
               }
            }
         }
      }

      return minDist;
   }

   // Returns a point with both coordinates at Double.MAX_VALUE when there is no intersection.
   private Point2 closestIntersection(Point2 center, Point2 p1, Point2 p2) {
      Point2 ret = new Point2();
      double x1 = p1.x;
      double y1 = p1.y;
      double x2 = p2.x;
      double y2 = p2.y;
      double x0 = center.x;
      double y0 = center.y;
      double r = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
      if (Math.abs((y1 - y2) / (x1 - x2)) > 200.0D) {
         double a = y1 + r;
         double b = y1 - r;
         double inter = 0.0D;
         if ((x1 - x1) * (x2 - x1) + (a - y1) * (y2 - y1) > 0.0D) {
            inter = a;
         } else {
            inter = b;
         }

         ret.x = x1;
         ret.y = inter;
         return ret;
      } else {
         double k = (y1 - y2) / (x1 - x2);
         double b = (x1 * y2 - x2 * y1) / (x1 - x2);
         double p = 1.0D + k * k;
         double q = 2.0D * k * (b - y1) - 2.0D * x1;
         double m = x1 * x1 + (b - y1) * (b - y1) - r * r;
         double delta = q * q - 4.0D * p * m;
         if (delta < 0.0D) {
            ret.x = Double.MAX_VALUE;
            ret.y = Double.MAX_VALUE;
            return ret;
         } else {
            double smallX = (-1.0D * q + Math.sqrt(q * q - 4.0D * p * m)) / (2.0D * p);
            double smallY = k * smallX + b;
            double bigX = (-1.0D * q - Math.sqrt(q * q - m * (4.0D * p))) / (2.0D * p);
            double bigY = k * bigX + b;
            double x = 0.0D;
            double y = 0.0D;
            if ((x2 - x1) * (smallX - x1) + (y2 - y1) * (smallY - y1) > 0.0D) {
               x = smallX;
               y = smallY;
            } else {
               x = bigX;
               y = bigY;
            }

            ret.x = x;
            ret.y = y;
            return ret;
         }
      }
   }

   // Breadth-first search of at most four hops from startIndex to endIndex, skipping the nodes in avoid.
   private ArrayList findPaths(String floor, int startIndex, int endIndex, Point2 origin, Point2 destination, Set avoid) {
      HashMap graph = (HashMap)this.floorGraph.get(floor);
      ArrayList results = new ArrayList();
      Queue intermediate = new LinkedList();
      // The search starts at depth 0 with no parent; each SearchNode links back to the node it
      // came from so the path can be rebuilt.
      intermediate.add(new IndoorSmoothLocator.SearchNode((IndoorSmoothLocator.SearchNode)null, startIndex, 0));

      while(!intermediate.isEmpty()) {
         IndoorSmoothLocator.SearchNode node = (IndoorSmoothLocator.SearchNode)intermediate.poll();
         // A node is expanded the first time it is dequeued and is then added to avoid, so any
         // later copies of it are skipped. The end node is never added, so every chain that
         // reaches it within four hops is collected. Nodes at depth 4 are not expanded. The
         // caller's avoid set is changed.
         if (!avoid.contains(Integer.valueOf(node.index)) && node.depth <= 4) {
            if (node.index != endIndex) {
               avoid.add(Integer.valueOf(node.index));
               if (node.depth < 4) {
                  Vector neighbors = (Vector)graph.get(Integer.valueOf(node.index));

                  for(int i = 0; neighbors != null && i < neighbors.size(); ++i) {
                     intermediate.offer(new IndoorSmoothLocator.SearchNode(node, ((Integer)neighbors.get(i)).intValue(), node.depth + 1));
                  }
               }

               continue;
            }

            results.add(node);
         }
      }

      ArrayList complete = new ArrayList();
      double bestCost = Double.MAX_VALUE;

      // Each collected chain is walked from the end node back to the start and scored with
      // pathCost. The cheapest is kept as origin, then the start node through the end node, then
      // destination. With no chain the result is empty.
      for(int partial = 0; partial < results.size(); ++partial) {
         ArrayList ordered = new ArrayList();

         for(IndoorSmoothLocator.SearchNode currentNode = (IndoorSmoothLocator.SearchNode)results.get(partial); currentNode != null; currentNode = currentNode.parent) {
            ordered.add(((HashMap)this.floorPoints.get(this.floor)).get(Integer.valueOf(currentNode.index)));
         }

         ArrayList reversed = new ArrayList();

         for(int i = ordered.size() - 1; i >= 0; --i) {
            reversed.add(ordered.get(i));
         }

         double cost = this.pathCost(origin, destination, ordered);
         if (cost < bestCost) {
            bestCost = cost;
            complete.clear();
            complete.add(origin);
            complete.addAll(reversed);
            complete.add(destination);
         }
      }

      return complete;
   }

   /**
    * Scores a route for applyDeadReckoning as the gap from the route's end to the current fix plus
    * each kept snapshot's pathDistance to the route. A lower score means the route fits the recent
    * fixes better; one unmeasurable snapshot adds Double.MAX_VALUE.
    */
   private double distanceFromHistory(BDLocation curLoc, ArrayList route) {
      double distance = 0.0D;
      Point2 point0 = (Point2)route.get(route.size() - 1);
      Point2 point2 = new Point2();
      point2.x = curLoc.getLatitude();
      point2.y = curLoc.getLongitude();
      distance = point0.distanceTo(point2);

      for(IndoorSmoothLocator.Snapshot s : (ArrayDeque<IndoorSmoothLocator.Snapshot>)this.history.snapshots) {
         distance = this.pathDistance(s, route) + distance;
      }

      return distance;
   }

   // Projects the location onto nearby graph edges; when no edge is closer than the nearest node,
   // the location is snapped to that node instead.
   private HashMap matchCandidates(BDLocation curLoc) {
      HashMap candidates = new HashMap();
      double x0 = curLoc.getLatitude();
      double y0 = curLoc.getLongitude();
      Point2 point = new Point2();
      point.x = x0;
      point.y = y0;
      HashMap graph = (HashMap)this.floorGraph.get(this.floor);
      if (graph != null) {
         // Every edge appears under both of its ends, so the key "min_max", such as "3_5", makes
         // each edge be tested only once.
         HashMap count = new HashMap();

         for(Map.Entry selected : (Set<Map.Entry>)graph.entrySet()) {
            int index = (Integer)selected.getKey();
            Point2 p1 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(index);
            Vector t = (Vector)selected.getValue();

            for(int i = 0; i < t.size(); ++i) {
               int nextIndex = (Integer)t.get(i);
               int maxIndex = index < nextIndex ? nextIndex : index;
               String key = String.valueOf(index > nextIndex ? nextIndex : index) + "_" + String.valueOf(maxIndex);
               if (!count.containsKey(key)) {
                  count.put(key, Integer.valueOf(1));
                  Point2 p2 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(nextIndex);
                  Point2 foot = this.perpendicularFoot(point, p1, p2);
                  // An edge becomes a candidate only if the fix projects within it and the
                  // perpendicular distance is below 2.0E-4 in coordinate units. pointC is the node
                  // the edge was reached from, and pointB is its other end.
                  if (this.isWithinSegment(foot, p1, p2)) {
                     Triangle triangle = new Triangle();
                     triangle.pointA = foot;
                     triangle.scale = point.distanceTo(foot);
                     triangle.pointC = p1;
                     triangle.pointB = p2;
                     if (triangle.scale < 2.0E-4D) {
                        candidates.put(key, triangle);
                     }
                  }
               }
            }
         }
      }

      // Offsets are normalised inverse distances, with 1.0E-6 added so a zero distance does not
      // divide by zero. For distances 0.00001 and 0.0001 the weights are about 90909 and 9901,
      // giving offsets of about 0.902 and 0.098, so the second is dropped below 0.1. A single
      // candidate always gets 1.0.
      if (candidates.size() > 0) {
         double weightSum = 0.0D;

         for(Map.Entry entry : (Set<Map.Entry>)candidates.entrySet()) {
            weightSum += 1.0D / (((Triangle)entry.getValue()).scale + 1.0E-6D);
         }

         ArrayList weakKeys = new ArrayList();

         for(Map.Entry entry : (Set<Map.Entry>)candidates.entrySet()) {
            Triangle candidate = (Triangle)entry.getValue();
            String key = (String)entry.getKey();
            if (candidates.size() == 1) {
               candidate.offset = 1.0D;
            } else {
               candidate.offset = 1.0D / (1.0E-6D + candidate.scale) / weightSum;
            }

            if (candidate.offset < 0.1D) {
               weakKeys.add(key);
            }
         }

         for(int i = 0; i < weakKeys.size(); ++i) {
            candidates.remove((String)weakKeys.get(i));
         }
      }

      if (candidates.size() >= 0) {
         // The nearest node is sought only within 5.0E-4 of the fix in each coordinate; with none
         // there, nearestDist stays 999999 and nearest stays null.
         Point2 nearest = null;
         double nearestDist = 999999.0D;
         int nearestIndex = 0;

         for(Map.Entry next : (Set<Map.Entry>)((HashMap)this.floorPoints.get(this.floor)).entrySet()) {
            int nodeIndex = (Integer)next.getKey();
            Point2 node = (Point2)next.getValue();
            if (!(Math.abs(node.x - point.x) > 5.0E-4D) && !(Math.abs(node.y - point.y) > 5.0E-4D)) {
               double dist = node.distanceTo(point);
               if (nearestDist > dist) {
                  nearest = node;
                  nearestDist = dist;
                  nearestIndex = nodeIndex;
               }
            }
         }

         // If any remaining edge candidate is no farther than the nearest node, the edges are kept
         // as they are. Otherwise, which includes having no candidates at all, the fix is snapped
         // onto the node.
         boolean noCloserEdge = true;

         for(Map.Entry next : (Set<Map.Entry>)candidates.entrySet()) {
            noCloserEdge = ((Triangle)next.getValue()).scale <= nearestDist ? false : noCloserEdge;
         }

         if (noCloserEdge) {
            candidates.clear();
            Vector neighbors = (Vector)graph.get(Integer.valueOf(nearestIndex));
            // With no node nearby, or a node without edges, the candidate map is returned empty.
            if (neighbors != null && nearest != null) {
               // The snapped candidate lies on the edge to the node's first, lowest-id neighbour.
               // This method corrects curLoc and fills currentState itself, which handleLocation
               // learns from fingerprintApplied.
               int otherIndex = ((Integer)neighbors.get(0)).intValue();
               Triangle triangle = new Triangle();
               triangle.pointA = nearest;
               triangle.scale = 0.0D;
               triangle.pointC = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(Integer.valueOf(nearestIndex));
               triangle.pointB = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(Integer.valueOf(otherIndex));
               candidates.put(String.valueOf(nearestIndex) + "_" + String.valueOf(otherIndex), triangle);
               this.currentState.originLatitude = curLoc.getLatitude();
               this.currentState.originLongitude = curLoc.getLongitude();
               curLoc.setLatitude(nearest.x);
               curLoc.setLongitude(nearest.y);
               curLoc.setNetworkLocationType("wf2");
               this.fingerprintApplied = true;
               // With snappedToSegment false, following "dr" fixes are projected onto the line
               // through that neighbour and the node.
               this.currentState.segmentStart = new Point2();
               this.currentState.segmentStart.x = triangle.pointB.x;
               this.currentState.segmentStart.y = triangle.pointB.y;
               this.currentState.nearestPoint = new Point2();
               this.currentState.nearestPoint.x = nearest.x;
               this.currentState.nearestPoint.y = nearest.y;
               this.currentState.prevLatitude = nearest.x;
               this.currentState.prevLongitude = nearest.y;
               this.currentState.setCandidates(candidates);
               this.currentState.routeMode = true;
               this.currentState.snappedToSegment = false;
               // If the history is full and its newest snapshot lay on an edge ending at this
               // node, the snap continues that walk. The next segment runs from the node to its
               // other neighbour, away from the edge just travelled, and "dr" fixes are carried
               // along it by their distance from the node.
               if (this.history.isFull()) {
                  IndoorSmoothLocator.Snapshot last = (IndoorSmoothLocator.Snapshot)this.history.snapshots.getLast();
                  if (last.nearestPoint != null && (last.nearestPoint.edgeEnd1 == nearestIndex || last.nearestPoint.edgeEnd2 == nearestIndex)) {
                     triangle.pointC = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(Integer.valueOf(nearestIndex));
                     this.currentState.snappedToSegment = true;
                     otherIndex = 0;
                     otherIndex = last.nearestPoint.edgeEnd1 == nearestIndex ? last.nearestPoint.edgeEnd2 : otherIndex;
                     otherIndex = last.nearestPoint.edgeEnd2 == nearestIndex ? last.nearestPoint.edgeEnd1 : otherIndex;
                     triangle.pointB = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(Integer.valueOf(otherIndex));
                     Vector nearestNeighbors = (Vector)graph.get(Integer.valueOf(nearestIndex));
                     Point2 farEnd = new Point2();
                     // Only a node with exactly two neighbours gives a far end; otherwise farEnd
                     // keeps a new Point2's values. edgeEnd1 is then set to Integer.MAX_VALUE, so
                     // applyDeadReckoning does not look up an edge for it.
                     if (nearestNeighbors.size() == 2) {
                        if (((Integer)nearestNeighbors.get(0)).intValue() != otherIndex) {
                           farEnd.x = ((Point2)((HashMap)this.floorPoints.get(this.floor)).get(nearestNeighbors.get(0))).x;
                           farEnd.y = ((Point2)((HashMap)this.floorPoints.get(this.floor)).get(nearestNeighbors.get(0))).y;
                        } else {
                           farEnd.x = ((Point2)((HashMap)this.floorPoints.get(this.floor)).get(nearestNeighbors.get(1))).x;
                           farEnd.y = ((Point2)((HashMap)this.floorPoints.get(this.floor)).get(nearestNeighbors.get(1))).y;
                        }
                     }

                     this.currentState.nearestPoint = farEnd;
                     this.currentState.segmentStart = nearest;
                     this.currentState.nearestPoint.edgeEnd1 = Integer.MAX_VALUE;
                     this.currentState.routeMode = true;
                  }

                  // Keeps the history at three snapshots, newest last.
                  this.history.removeOldest();
                  this.history.push(this.currentState);
               } else {
                  // While the history is filling, the node snapshot is simply appended.
                  this.history.push(this.currentState);
               }
            }
         }
      }

      return candidates;
   }

   // A "dr" fix is shifted by the last correction and kept on the current segment;
   // a "wf" fix is moved to the end of the route that best fits the history.
   private void applyDeadReckoning(BDLocation curLoc) {
      if (!curLoc.getNetworkLocationType().equals("dr")) {
         if (curLoc.getNetworkLocationType().equals("wf")) {
            // Routes run from each candidate of the oldest snapshot to each candidate of the
            // current fix, so every route ends at a current candidate's foot. handleLocation calls
            // this branch only with a full history, before currentState is pushed.
            IndoorSmoothLocator.Snapshot pre = (IndoorSmoothLocator.Snapshot)this.history.snapshots.getFirst();
            HashMap previousCan = pre.getCandidates();
            HashMap allPaths = this.currentState.getCandidates();
            ArrayList dist = new ArrayList();

            for(Map.Entry entry : (Set<Map.Entry>)allPaths.entrySet()) {
               Triangle current = (Triangle)entry.getValue();

               for(Map.Entry s : (Set<Map.Entry>)previousCan.entrySet()) {
                  ArrayList route = this.shortestRoute((Triangle)s.getValue(), current);
                  if (route != null && route.size() > 0) {
                     dist.add(route);
                  }
               }
            }

            // With no route at all the fix keeps its raw position, and that position becomes prev,
            // so "dr" fixes get a zero shift.
            if (dist.size() == 0) {
               this.currentState.prevLatitude = curLoc.getLatitude();
               this.currentState.prevLongitude = curLoc.getLongitude();
               curLoc.setNetworkLocationType("wf2");
               return;
            }

            // A route survives only if every snapshot after the oldest fits it in crossesRoute;
            // counting stops at the first misfit, so a full history needs two fits. Removing at i
            // and stepping i back keeps the loop on the next route.
            for(int i = 0; i < dist.size(); ++i) {
               ArrayList route = (ArrayList)dist.get(i);
               int crossed = 0;
               boolean skippedFirst = false;

               for(IndoorSmoothLocator.Snapshot snapshot : (ArrayDeque<IndoorSmoothLocator.Snapshot>)this.history.snapshots) {
                  if (!skippedFirst) {
                     skippedFirst = true;
                  } else {
                     boolean isCross = this.crossesRoute(snapshot, route);
                     if (!isCross) {
                        break;
                     }

                     ++crossed;
                  }
               }

               if (crossed < this.history.getSize() - 1) {
                  dist.remove(i);
                  --i;
               }
            }

            if (dist.size() == 0) {
               this.currentState.prevLatitude = curLoc.getLatitude();
               this.currentState.prevLongitude = curLoc.getLongitude();
               curLoc.setNetworkLocationType("wf2");
               return;
            }

            new Point2();
            // With one surviving route the fix moves to its end. segmentStart becomes the point
            // before the end, so later "dr" fixes move along the last leg. nearestPoint keeps the
            // edge ids written by shortestRoute, which the next-edge step in the "dr" branch
            // reads.
            if (dist.size() == 1) {
               Point2 end = (Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 1);
               curLoc.setLatitude(end.x);
               curLoc.setLongitude(end.y);
               this.currentState.prevLatitude = end.x;
               this.currentState.prevLongitude = end.y;
               curLoc.setNetworkLocationType("wf2");
               this.currentState.snappedToSegment = true;
               this.currentState.segmentStart = new Point2();
               this.currentState.segmentStart.x = ((Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 2)).x;
               this.currentState.segmentStart.y = ((Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 2)).y;
               this.currentState.segmentStart.id = ((Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 2)).id;
               this.currentState.nearestPoint = new Point2();
               this.currentState.nearestPoint.x = ((Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 1)).x;
               this.currentState.nearestPoint.y = ((Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 1)).y;
               this.currentState.nearestPoint.edgeEnd1 = ((Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 1)).edgeEnd1;
               this.currentState.nearestPoint.edgeEnd2 = ((Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 1)).edgeEnd2;
               this.currentState.nearestPoint.id = ((Point2)((ArrayList)dist.get(0)).get(((ArrayList)dist.get(0)).size() - 1)).id;
            } else if (dist.size() >= 2) {
               // With several routes, the one with the least distanceFromHistory wins, the first
               // on ties, and the same state is set as for a single route.
               ArrayList distances = new ArrayList();

               int bestIndex;
               for(bestIndex = 0; bestIndex < dist.size(); ++bestIndex) {
                  distances.add(Double.valueOf(this.distanceFromHistory(curLoc, (ArrayList)dist.get(bestIndex))));
               }

               double minDist = Double.MAX_VALUE;
               bestIndex = 0;

               for(int i = 0; i < distances.size(); ++i) {
                  if (((Double)distances.get(i)).doubleValue() < minDist) {
                     minDist = ((Double)distances.get(i)).doubleValue();
                     bestIndex = i;
                  }
               }

               ArrayList best = (ArrayList)dist.get(bestIndex);
               Point2 end = (Point2)best.get(best.size() - 1);
               curLoc.setLatitude(end.x);
               curLoc.setLongitude(end.y);
               this.currentState.prevLatitude = end.x;
               this.currentState.prevLongitude = end.y;
               this.currentState.snappedToSegment = true;
               this.currentState.segmentStart = new Point2();
               this.currentState.segmentStart.x = ((Point2)best.get(best.size() - 2)).x;
               this.currentState.segmentStart.y = ((Point2)best.get(best.size() - 2)).y;
               this.currentState.segmentStart.id = ((Point2)best.get(best.size() - 2)).id;
               this.currentState.nearestPoint = new Point2();
               this.currentState.nearestPoint.x = ((Point2)best.get(best.size() - 1)).x;
               this.currentState.nearestPoint.y = ((Point2)best.get(best.size() - 1)).y;
               this.currentState.nearestPoint.edgeEnd1 = ((Point2)best.get(best.size() - 1)).edgeEnd1;
               this.currentState.nearestPoint.edgeEnd2 = ((Point2)best.get(best.size() - 1)).edgeEnd2;
               this.currentState.nearestPoint.id = ((Point2)best.get(best.size() - 1)).id;
               curLoc.setNetworkLocationType("wf2");
            }
         }

         return;
      }

      // Shifts the fix by the correction made at the latest "wf" fix, prev minus origin. For an
      // origin latitude of 30.0001 and a prev of 30.0003, a "dr" latitude of 30.0005 becomes
      // 30.0007. The same offset applies to every "dr" fix until the next "wf" fix.
      double prevLongitude = this.currentState.prevLongitude;
      double prevLatitude = this.currentState.prevLatitude;
      double originLongitude = this.currentState.originLongitude;
      double originLatitude = this.currentState.originLatitude;
      curLoc.setLongitude(prevLongitude + curLoc.getLongitude() - originLongitude);
      curLoc.setLatitude(curLoc.getLatitude() + prevLatitude - originLatitude);
      Point2 point = new Point2();
      point.x = curLoc.getLatitude();
      point.y = curLoc.getLongitude();
      Point2 snapped;
      // Without a segment, the shifted position is returned as it is.
      if (this.currentState.segmentStart == null || this.currentState.nearestPoint == null) {
         curLoc.setNetworkLocationType("dr2");
         return;
      }

      // A segment from a plain edge match is not walked; the position is projected onto its line,
      // and the foot is not clamped.
      if (!this.currentState.snappedToSegment) {
         snapped = this.perpendicularFoot(point, this.currentState.segmentStart, this.currentState.nearestPoint);
         curLoc.setLongitude(snapped.y);
         curLoc.setLatitude(snapped.x);
         curLoc.setNetworkLocationType("dr2");
         return;
      }

      // In routeMode the position is placed along the line from segmentStart toward nearestPoint,
      // at its own distance from segmentStart. If no intersection is found, the foot on the
      // segment line is used.
      if (this.currentState.routeMode) {
         snapped = this.closestIntersection(point, this.currentState.segmentStart, this.currentState.nearestPoint);
         if (snapped.x == Double.MAX_VALUE && snapped.y == Double.MAX_VALUE) {
            Point2 foot = this.perpendicularFoot(point, this.currentState.segmentStart, this.currentState.nearestPoint);
            curLoc.setLongitude(foot.y);
            curLoc.setLatitude(foot.x);
            curLoc.setNetworkLocationType("dr2");
            return;
         }

         curLoc.setLongitude(snapped.y);
         curLoc.setLatitude(snapped.x);
         curLoc.setNetworkLocationType("dr2");
         return;
      }

      // Otherwise the position is placed beyond nearestPoint on the same line, at its own distance
      // from nearestPoint.
      snapped = this.circleIntersection(point, this.currentState.segmentStart, this.currentState.nearestPoint);
      if (snapped.x == Double.MAX_VALUE && snapped.y == Double.MAX_VALUE) {
         Point2 foot = this.perpendicularFoot(point, this.currentState.segmentStart, this.currentState.nearestPoint);
         curLoc.setLongitude(foot.y);
         curLoc.setLatitude(foot.x);
         curLoc.setNetworkLocationType("dr2");
         return;
      }

      // nearestPoint.edgeEnd1 and edgeEnd2 name the two ends of the edge that nearestPoint lies on.
      // Integer.MAX_VALUE there means that edge is unknown, and the carried position is used as
      // is.
      if (this.currentState.nearestPoint.edgeEnd1 != Integer.MAX_VALUE) {
         int id1 = this.currentState.nearestPoint.edgeEnd1;
         int id2 = this.currentState.nearestPoint.edgeEnd2;
         Point2 p1 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(Integer.valueOf(id1));
         Point2 p2 = (Point2)((HashMap)this.floorPoints.get(this.floor)).get(Integer.valueOf(id2));
         // The position is moved onto the next edge only when the carried position no longer falls
         // on this edge.
         if (!this.isWithinSegment(snapped, p1, p2)) {
            Point2 nextStart = new Point2();
            int indexB = 0;
            // A segmentStart.id of Integer.MAX_VALUE is treated as a start that is not a graph
            // node. The travel direction then comes from which edge end lies nearer nearestPoint
            // than segmentStart. On a tie the carried position is kept.
            if (this.currentState.segmentStart.id == Integer.MAX_VALUE) {
               Point2 ss = new Point2();
               ss.x = this.currentState.segmentStart.x;
               ss.y = this.currentState.segmentStart.y;
               Point2 np = new Point2();
               np.x = this.currentState.nearestPoint.x;
               np.y = this.currentState.nearestPoint.y;
               double d1 = p1.distanceTo(ss);
               double d2 = p1.distanceTo(np);
               // When p1 is farther from segmentStart than from nearestPoint, p1 lies ahead, so it
               // becomes the next start and p2 is the end left behind.
               if (d1 > d2) {
                  indexB = p2.id;
                  nextStart.x = p1.x;
                  nextStart.y = p1.y;
                  nextStart.id = p1.id;
               }

               if (d1 < d2) {
                  indexB = p1.id;
                  nextStart.x = p2.x;
                  nextStart.y = p2.y;
                  nextStart.id = p2.id;
               }

               if (d1 == d2) {
                  curLoc.setLongitude(snapped.y);
                  curLoc.setLatitude(snapped.x);
                  curLoc.setNetworkLocationType("dr2");
                  return;
               }
            } else if (p1.id == this.currentState.segmentStart.id) {
               indexB = p1.id;
               nextStart.x = p2.x;
               nextStart.y = p2.y;
               nextStart.id = p2.id;
            } else {
               indexB = p2.id;
               nextStart.x = p1.x;
               nextStart.y = p1.y;
               nextStart.id = p1.id;
            }

            // A next segment is taken only from a node with exactly two neighbours, toward the
            // neighbour that is not indexB; at any other node the carried position is kept.
            Vector neighbors = (Vector)((HashMap)this.floorGraph.get(this.floor)).get(Integer.valueOf(nextStart.id));
            Point2 nextEnd = new Point2();
            if (neighbors.size() == 2) {
               if (((Integer)neighbors.get(0)).intValue() != indexB) {
                  nextEnd.x = ((Point2)((HashMap)this.floorPoints.get(this.floor)).get(neighbors.get(0))).x;
                  nextEnd.y = ((Point2)((HashMap)this.floorPoints.get(this.floor)).get(neighbors.get(0))).y;
               } else {
                  nextEnd.x = ((Point2)((HashMap)this.floorPoints.get(this.floor)).get(neighbors.get(1))).x;
                  nextEnd.y = ((Point2)((HashMap)this.floorPoints.get(this.floor)).get(neighbors.get(1))).y;
               }

               // The position is placed along the next edge at its distance from nextStart;
               // without an intersection it falls back to the foot on the old segment line.
               snapped = this.closestIntersection(point, nextStart, nextEnd);
               if (snapped.x == Double.MAX_VALUE && snapped.y == Double.MAX_VALUE) {
                  Point2 foot = this.perpendicularFoot(point, this.currentState.segmentStart, this.currentState.nearestPoint);
                  curLoc.setLongitude(foot.y);
                  curLoc.setLatitude(foot.x);
                  curLoc.setNetworkLocationType("dr2");
                  return;
               }
            }
         }
      }

      curLoc.setLongitude(snapped.y);
      curLoc.setLatitude(snapped.x);
      curLoc.setNetworkLocationType("dr2");
   }

   /**
    * Returns the angle at origin between the directions to p1 and p2, in radians from Math.acos,
    * so between 0 and π. A point equal to origin gives a zero length, and the result is NaN.
    */
   private double angleBetween(Point2 origin, Point2 p1, Point2 p2) {
      Point2 v1 = new Point2();
      Point2 v2 = new Point2();
      v1.x = p1.x - origin.x;
      v1.y = p1.y - origin.y;
      v2.x = p2.x - origin.x;
      v2.y = p2.y - origin.y;
      double dot = v1.x * v2.x + v1.y * v2.y;
      double v1_len = v1.length();
      double v2_len = v2.length();
      double angle = Math.acos(dot / (v1_len * v2_len));
      return angle;
   }

   /**
    * One step of the findPaths search: a graph node id, its hop count from the start, and the step
    * it was reached from, which is null at the start.
    */
   private static class SearchNode {
      private final IndoorSmoothLocator.SearchNode parent;
      private final int index;
      private final int depth;

      private SearchNode(IndoorSmoothLocator.SearchNode parent, int index, int depth) {
         this.parent = parent;
         this.index = index;
         this.depth = depth;
      }
   }

   /**
    * State of one "wf" fix. snappedToSegment chooses between projecting "dr" fixes onto the
    * segment from segmentStart to nearestPoint and carrying them along it. routeMode chooses
    * carrying by distance from segmentStart rather than from nearestPoint.
    */
   private static class Snapshot {
      private double originLongitude;
      private double originLatitude;
      private double prevLatitude;
      private double prevLongitude;
      /**
       * Edge candidates keyed "min_max"; applyDeadReckoning routes from the candidate set of the
       * oldest snapshot.
       */
      private HashMap candidates = null;
      private boolean snappedToSegment = false;
      private Point2 segmentStart;
      private Point2 nearestPoint;
      private boolean routeMode = false;

      /**
       * Takes longitude before latitude.
       */
      private Snapshot(double longitude, double latitude) {
         this.originLongitude = longitude;
         this.originLatitude = latitude;
      }

      private HashMap getCandidates() {
         return this.candidates;
      }

      private void setCandidates(HashMap candidates) {
         this.candidates = candidates;
      }
   }

   /**
    * Bounded queue of the newest snapshots, oldest first. push evicts the oldest when three are
    * held, so isFull stays true once reached until reset or removeOldest.
    */
   private static class SnapshotQueue {
      private static final int MAX_SIZE = 3;
      private final ArrayDeque snapshots = new ArrayDeque();

      private SnapshotQueue() {
      }

      private void reset() {
         this.snapshots.clear();
      }

      private void push(IndoorSmoothLocator.Snapshot s) {
         if (this.snapshots.size() >= 3) {
            this.snapshots.removeFirst();
         }

         this.snapshots.addLast(s);
      }

      private int getSize() {
         return this.snapshots.size();
      }

      private void removeOldest() {
         if (this.snapshots.size() > 0) {
            this.snapshots.removeFirst();
         }

      }

      private boolean isFull() {
         return this.snapshots.size() == 3;
      }
   }
}
