/*
 * Groups what describes one shop: its horizontal and vertical size and seven list wrappers
 * covering interior, items, food tables, chefs, servers, chairs and doors. The first constructor
 * builds each wrapper from a raw list and hands the game only to the chef and server wrappers. The
 * second takes finished wrappers plus the size.
 */
package com.dorrara.cappuccino.vo.shop;

import com.dorrara.cappuccino.Cappuccino;

import java.util.List;

public class ShopInfo {
    /**
     * Stays zero when the list-based constructor is used, because only the other constructor
     * assigns it.
     */
    public int sizeH, sizeV;

    public ItemListInfo itemListInfo;
    public FoodTableListInfo foodTableListInfo;
    public ChefListInfo chefListInfo;
    public InteriorListInfo interiorListInfo;
    public ServerListInfo serverListInfo;
    public ChairListInfo chairListInfo;
    public DoorListInfo doorListInfo;

    public ShopInfo(Cappuccino game, List interiorList, List itemList, List foodTableList, List chefList, List serverList, List chairList, List doorList) {
        interiorListInfo = new InteriorListInfo(interiorList);
        itemListInfo = new ItemListInfo(itemList);

        foodTableListInfo = new FoodTableListInfo(foodTableList);
        chefListInfo = new ChefListInfo(game, chefList);
        serverListInfo = new ServerListInfo(game, serverList);
        chairListInfo = new ChairListInfo(chairList);
        doorListInfo = new DoorListInfo(doorList);
    }

    public ShopInfo(int id, String name, int sizeH, int sizeV, InteriorListInfo interiorListInfo, ItemListInfo itemListInfo, FoodTableListInfo foodTableListInfo, ChefListInfo chefListInfo, ServerListInfo serverListInfo, ChairListInfo chairListInfo, DoorListInfo doorListInfo) {
        this.sizeH = sizeH;
        this.sizeV = sizeV;
        this.itemListInfo = itemListInfo;
        this.foodTableListInfo = foodTableListInfo;
        this.chefListInfo = chefListInfo;
        this.interiorListInfo = interiorListInfo;
        this.serverListInfo = serverListInfo;
        this.chairListInfo = chairListInfo;
        this.doorListInfo = doorListInfo;
    }
}
