// Part of the map search server stand-in: plans a car route over the data file's roads (shortest
// by the request's strategy) and works out the route's figures: length, driving time, tolls, taxi
// fare, traffic lights, congested length, the roads passed and their notices. A walk or ride takes
// the shortest way over the same roads, one step a road. Each end joins the road nearest it where
// it is nearest, and the places near a route's way are found for a search along it.
package searchserver;

import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.WalkPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

final class CarRoutePlanner {
    /** Strategies as the app sends them ("sy"): least time, least way, no highway, least congestion. */
    static final int LESS_TIME = 0;
    static final int LESS_WAY = 1;
    static final int LESS_HIGHWAY = 2;
    static final int LESS_BLOCK = 3;

    /** How near (m) a traffic light must lie to the route to be passed. */
    private static final double LIGHT_RANGE = 20;

    private final SearchData data;

    CarRoutePlanner(SearchData data) {
        this.data = data;
    }

    /** One stretch of the way: from a to b along road (null off the roads). */
    private static final class Piece {
        final int[] a;
        final int[] b;
        final SearchData.Road road;

        Piece(int[] a, int[] b, SearchData.Road road) {
            this.a = a;
            this.b = b;
            this.road = road;
        }

        double length() {
            return SearchData.distance(a[0], a[1], b[0], b[1]);
        }
    }

    /** The route from s through each via point to e: each stretch as leg() plans it. */
    Car.Routes plan(int[] s, List<int[]> via, int[] e, int strategy) {
        return figures(way(s, via, e, strategy), data.cityAt(s[0], s[1]));
    }

    /** That route's stretches. */
    private List<Piece> way(int[] s, List<int[]> via, int[] e, int strategy) {
        List<Piece> way = new ArrayList<>();
        int[] at = s;
        for (int[] stop : via) {
            leg(way, at, stop, strategy);
            at = stop;
        }
        leg(way, at, e, strategy);
        return way;
    }

    /** The places matching word within range (m) of the way plan() takes, nearest to s first. */
    List<SearchData.Place> along(String word, int[] s, List<int[]> via, int[] e, int strategy, double range) {
        List<Piece> way = way(s, via, e, strategy);
        List<SearchData.Place> found = new ArrayList<>();
        for (SearchData.Place p : data.find(word, 0, null, s[0], s[1], true)) {
            for (Piece piece : way) {
                if (LocalSearchServer.distanceToSegment(p.x, p.y, piece.a, piece.b) <= range) {
                    found.add(p);
                    break;
                }
            }
        }
        return found;
    }

    /** From s to e: to the nearest point on a road, along the roads, then on to e. */
    private void leg(List<Piece> way, int[] s, int[] e, int strategy) {
        int[] from = nearestRoadPoint(s);
        int[] to = nearestRoadPoint(e);
        List<Piece> roads = from != null && to != null ? shortest(from, to, strategy) : null;
        if (roads == null) {
            way.add(new Piece(s, e, null));
        } else {
            way.add(new Piece(s, from, null));
            way.addAll(roads);
            way.add(new Piece(to, e, null));
        }
    }

    /**
     * A walk or ride from s to e (least way) at speed m/s: a step for each road (and each way off
     * them), with its turn onto it, road, "verb" (步行, 骑行) length and path.
     */
    WalkPlan.Routes.Legs walk(int[] s, int[] e, double speed, String verb) {
        List<Piece> way = new ArrayList<>();
        leg(way, s, e, LESS_WAY);
        WalkPlan.Routes.Legs leg = new WalkPlan.Routes.Legs();
        double distance = 0;
        for (int i = 0; i < way.size(); ) {
            Piece first = way.get(i);
            WalkPlan.Routes.Legs.Steps step = new WalkPlan.Routes.Legs.Steps()
                    .addSpath(first.a[0]).addSpath(first.a[1]);
            double length = 0;
            do {
                length += way.get(i).length();
                step.addSpath(way.get(i).b[0]).addSpath(way.get(i).b[1]);
                i++;
            } while (i < way.size() && first.road != null && way.get(i).road == first.road);
            if (length < 1) {
                continue;
            }
            distance += length;
            int meters = (int) Math.round(length);
            int turn = leg.getStepsCount() == 0 ? 0 : turn(previous(way, first), first);
            String text = turn == 0 ? "" : turn == 1 ? "直行，" : turn == 5 ? "掉头，"
                    : turn < 5 ? "右转，" : "左转，";
            step.setInstructions(text + (first.road != null ? "沿" + first.road.name : "") + verb + meters + "米"
                    + (i >= way.size() ? "到达终点" : "")).setRoad(first.road != null ? first.road.name : "")
                    .setDistance(meters).setDuration((int) Math.round(length / speed));
            leg.addSteps(step);
        }
        return leg.setDistance((int) Math.round(distance)).setDuration((int) Math.round(distance / speed));
    }

    /** Metres a second on a road of this traffic status. */
    static double speed(int status) {
        return status >= 2 ? LocalSearchServer.CAR_SPEED / (1 << (status - 1)) : LocalSearchServer.CAR_SPEED;
    }

    /** The point nearest p on the roads' segments (between two corners as well as at one). */
    private int[] nearestRoadPoint(int[] p) {
        int[] best = null;
        double bestDist = Double.MAX_VALUE;
        for (SearchData.Road road : data.roads) {
            for (int i = 1; i < road.points.size(); i++) {
                int[] q = nearestOn(p, road.points.get(i - 1), road.points.get(i));
                double d = SearchData.distance(p[0], p[1], q[0], q[1]);
                if (d < bestDist) {
                    bestDist = d;
                    best = q;
                }
            }
        }
        return best;
    }

    /** The point of the segment a-b nearest p, in whole map units. */
    private static int[] nearestOn(int[] p, int[] a, int[] b) {
        double[] c = LocalSearchServer.nearestOnSegment(p[0], p[1], a, b);
        return new int[]{(int) Math.round(c[0]), (int) Math.round(c[1])};
    }

    private static String key(int[] p) {
        return p[0] + "," + p[1];
    }

    /** The cost of a stretch under the strategy; a negative cost bars it. */
    private static double cost(Piece p, int strategy, boolean avoidToll) {
        if (avoidToll && p.road.toll > 0) {
            return -1;
        }
        if (strategy == LESS_WAY) {
            return p.length();
        }
        double time = p.length() / speed(p.road.status);
        return strategy == LESS_BLOCK && p.road.status >= 3 ? time * 4 : time;
    }

    /** Toll roads are left out for LESS_HIGHWAY while the ends can be joined without them. */
    private List<Piece> shortest(int[] from, int[] to, int strategy) {
        List<Piece> way = strategy == LESS_HIGHWAY ? dijkstra(from, to, strategy, true) : null;
        return way != null ? way : dijkstra(from, to, strategy, false);
    }

    private List<Piece> dijkstra(int[] from, int[] to, int strategy, boolean avoidToll) {
        Map<String, List<Piece>> edges = new HashMap<>();
        for (SearchData.Road road : data.roads) {
            for (int i = 1; i < road.points.size(); i++) {
                // a segment is cut where an end joins it: from its start through those points to its end
                List<int[]> cut = new ArrayList<>();
                cut.add(road.points.get(i - 1));
                for (int[] end : new int[][]{from, to}) {
                    if (LocalSearchServer.distanceToSegment(end[0], end[1], cut.get(0), road.points.get(i)) < 1) {
                        cut.add(end);
                    }
                }
                int[] start = cut.get(0);
                cut.sort((x, y) -> Double.compare(SearchData.distance(start[0], start[1], x[0], x[1]),
                        SearchData.distance(start[0], start[1], y[0], y[1])));
                cut.add(road.points.get(i));
                for (int k = 1; k < cut.size(); k++) {
                    int[] a = cut.get(k - 1);
                    int[] b = cut.get(k);
                    edges.computeIfAbsent(key(a), x -> new ArrayList<>()).add(new Piece(a, b, road));
                    edges.computeIfAbsent(key(b), x -> new ArrayList<>()).add(new Piece(b, a, road));
                }
            }
        }
        Map<String, Double> dist = new HashMap<>();
        Map<String, Piece> via = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>((x, y) -> Double.compare((Double) x[0], (Double) y[0]));
        dist.put(key(from), 0.0);
        queue.add(new Object[]{0.0, from});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            double d = (Double) head[0];
            int[] p = (int[]) head[1];
            if (d > dist.get(key(p))) {
                continue;
            }
            if (key(p).equals(key(to))) {
                break;
            }
            for (Piece edge : edges.getOrDefault(key(p), new ArrayList<Piece>())) {
                double c = cost(edge, strategy, avoidToll);
                if (c < 0) {
                    continue;
                }
                Double old = dist.get(key(edge.b));
                if (old == null || d + c < old) {
                    dist.put(key(edge.b), d + c);
                    via.put(key(edge.b), edge);
                    queue.add(new Object[]{d + c, edge.b});
                }
            }
        }
        if (!dist.containsKey(key(to))) {
            return null;
        }
        List<Piece> way = new ArrayList<>();
        for (String k = key(to); via.containsKey(k) && !k.equals(key(from)); ) {
            Piece edge = via.get(k);
            way.add(0, edge);
            k = key(edge.a);
        }
        return way;
    }

    /** The turn from heading a to heading b: 1 ahead, 2..4 right, 5 back, 6..8 left. */
    static int turn(Piece a, Piece b) {
        double h1 = Math.atan2(a.b[1] - a.a[1], a.b[0] - a.a[0]);
        double h2 = Math.atan2(b.b[1] - b.a[1], b.b[0] - b.a[0]);
        double deg = Math.toDegrees(h2 - h1);
        while (deg > 180) {
            deg -= 360;
        }
        while (deg <= -180) {
            deg += 360;
        }
        double right = -deg; // headings turn counter-clockwise to the left
        if (Math.abs(right) <= 20) {
            return 1;
        }
        if (Math.abs(right) >= 160) {
            return 5;
        }
        int side = Math.abs(right) < 60 ? 0 : Math.abs(right) < 120 ? 1 : 2;
        return right > 0 ? 2 + side : 8 - side;
    }

    private Car.Routes figures(List<Piece> way, SearchData.City city) {
        Car.Routes.Legs leg = new Car.Routes.Legs();
        Set<String> roads = new LinkedHashSet<>();
        Set<String> tips = new LinkedHashSet<>();
        double distance = 0;
        double duration = 0;
        double toll = 0;
        double congestion = 0;
        int i = 0;
        while (i < way.size()) {
            SearchData.Road road = way.get(i).road;
            Piece first = way.get(i);
            double length = 0;
            do {
                length += way.get(i).length();
                i++;
            } while (i < way.size() && road != null && way.get(i).road == road);
            if (length < 1) {
                continue;
            }
            int status = road != null ? road.status : 0;
            distance += length;
            duration += length / speed(status);
            if (road != null) {
                toll += road.toll * length / 1000;
                roads.add(road.name);
                if (road.tip != null && !road.tip.isEmpty()) {
                    tips.add(road.tip);
                }
            }
            if (status >= 3) {
                congestion += length;
            }
            int meters = (int) Math.round(length);
            String text = road != null ? "沿" + road.name + "行驶" + meters + "米"
                    : i >= way.size() ? "行驶" + meters + "米到达终点" : "行驶" + meters + "米";
            Car.Routes.Legs.Steps step = new Car.Routes.Legs.Steps().setInstructions(text)
                    .setTurn(leg.getStepsCount() == 0 ? 0 : turn(previous(way, first), first));
            step.addSteprcs(new Car.Routes.Legs.Steps.Steprcs().setStatus(status).setEnd(meters));
            leg.addSteps(step);
        }
        Car.Routes route = new Car.Routes().addLegs(leg);
        int meters = (int) Math.round(distance);
        route.setDistance(meters).setDuration((int) Math.round(duration)).setToll((int) Math.round(toll))
                .setLightNum(lightsOn(way)).setCongestionLength((int) Math.round(congestion))
                .setMainRoads(String.join("、", roads)).setTips(String.join("；", tips));
        if (city != null && city.taxiStart > 0) {
            double km = meters / 1000.0;
            route.setTaxiPrice((int) Math.round(city.taxiStart + Math.max(0, km - city.taxiStartKm) * city.taxiPerKm));
        }
        return route;
    }

    /** The stretch before p on the way (p itself when it is the first). */
    private static Piece previous(List<Piece> way, Piece p) {
        int i = way.indexOf(p);
        for (int k = i - 1; k >= 0; k--) {
            if (way.get(k).length() >= 1) {
                return way.get(k);
            }
        }
        return p;
    }

    /** The traffic lights lying on the way, each counted once. */
    private int lightsOn(List<Piece> way) {
        int count = 0;
        for (int[] light : data.lights) {
            for (Piece p : way) {
                if (LocalSearchServer.distanceToSegment(light[0], light[1], p.a, p.b) <= LIGHT_RANGE) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
