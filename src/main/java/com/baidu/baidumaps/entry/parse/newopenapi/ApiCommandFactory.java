/*
 * Turns an open API URL into a command object. The URL path, minus its first character, is looked
 * up in a fixed name-to-class table, and the matching class is built through its public
 * constructor that takes the URL string. Any failure, including an unknown name, yields a
 * DefaultApiCommand for the same URL, so createCommand never returns null.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import com.baidu.baidumaps.entry.parse.newopenapi.command.ApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.BRouteApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.CRouteApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ComponentApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.CostShareApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.DefaultApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.DirectionApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.EnterPageCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.GeoCoderApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.HappyShareApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.LineApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.MarkerApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NaviApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NaviVoiceCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.NearbyApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.PoiDetailApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.RoutePageCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.SearchApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ShowApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.ShowMapApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.StreetScapeApiCommand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.TrackApiConmmand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.TrackExploreApiConmmand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.TrackMyWorldConmmand;
import com.baidu.baidumaps.entry.parse.newopenapi.command.WalletCommand;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ApiCommandFactory {

    private static HashMap<String, Class<? extends ApiCommand>> commandMap = new HashMap<String, Class<? extends ApiCommand>>();

    static {
        commandMap.put("show", ShowApiCommand.class);
        commandMap.put("marker", MarkerApiCommand.class);
        commandMap.put("line", LineApiCommand.class);
        commandMap.put("direction", DirectionApiCommand.class);
        commandMap.put("place/search", SearchApiCommand.class);
        commandMap.put("place/detail", PoiDetailApiCommand.class);
        commandMap.put("place/nearby", NearbyApiCommand.class);
        commandMap.put("streetscape", StreetScapeApiCommand.class);
        commandMap.put("cost_share", CostShareApiCommand.class);
        commandMap.put("happiness_share", HappyShareApiCommand.class);
        commandMap.put("component", ComponentApiCommand.class);
        commandMap.put("nearbysearch", NearbyApiCommand.class);
        commandMap.put("geocoder", GeoCoderApiCommand.class);
        commandMap.put("croute", CRouteApiCommand.class);
        commandMap.put("?", ShowMapApiCommand.class);
        commandMap.put("navi", NaviApiCommand.class);
        commandMap.put("wallet", WalletCommand.class);
        commandMap.put("footmark", TrackApiConmmand.class);
        commandMap.put("footmark/explore", TrackExploreApiConmmand.class);
        commandMap.put("footmark/myworld", TrackMyWorldConmmand.class);
        commandMap.put("broute", BRouteApiCommand.class);
        commandMap.put("gopage", EnterPageCommand.class);
        commandMap.put("tts", NaviVoiceCommand.class);
        commandMap.put("routepage", RoutePageCommand.class);
    }

    /**
     * Catches every Exception. An unregistered name, a class with no public String constructor, or
     * an exception thrown inside a command constructor (arriving wrapped in
     * InvocationTargetException) all fall back to DefaultApiCommand.
     */
    public static ApiCommand createCommand(String aUrl) {
        ApiCommand command;
        try {
            command = instantiateCommand(aUrl);
        } catch (Exception e) {
            command = new DefaultApiCommand(aUrl);
        }
        return command;
    }

    private static ApiCommand instantiateCommand(String aUrl)
            throws InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException,
            IllegalArgumentException, SecurityException {
        // Matching is exact and case-sensitive, so "Place/Search" or "place/search/" finds no
        // entry.
        String name = OpenApiUtils.getCommandName(aUrl);

        if (commandMap.containsKey(name)) {
            Class<? extends ApiCommand> clazz = commandMap.get(name);
            // getConstructor finds only public constructors, so each registered class needs a
            // public one taking a single String; otherwise NoSuchMethodException is thrown.
            return clazz.getConstructor(String.class).newInstance(aUrl);
        } else {
            // This exception only signals createCommand to fall back to the default command.
            throw new InstantiationException();
        }

    }
}
