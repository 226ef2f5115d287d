/*
 * Maps a JSON object with fourteen fixed keys, from Animal to Plant, onto one field each. Every
 * key's value has the same shape, a colour string and an untyped data list, held in its own nested
 * type. Callers reach a group through its getter and then read getColor and getData on the result.
 * Any field whose key was never set stays null, so each getter can return null.
 */
package com.obtetro.sandboxdemo.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LocalTagBean {

    @JsonProperty("Animal")
    private AnimalBean Animal;
    @JsonProperty("Animation")
    private AnimationBean Animation;
    @JsonProperty("Art")
    private ArtBean Art;
    @JsonProperty("Beauty")
    private BeautyBean Beauty;
    @JsonProperty("Character")
    private CharacterBean Character;
    @JsonProperty("Christmas")
    private ChristmasBean Christmas;
    @JsonProperty("Cute")
    private CuteBean Cute;
    @JsonProperty("Food")
    private FoodBean Food;
    @JsonProperty("Game")
    private GameBean Game;
    @JsonProperty("Gun")
    private GunBean Gun;
    @JsonProperty("Hide")
    private HideBean Hide;
    @JsonProperty("IP")
    private IPBean IP;
    @JsonProperty("Object")
    private ObjectBean Object;
    @JsonProperty("Plant")
    private PlantBean Plant;

    /**
     * Returns the stored group by reference, or null when the Animal key was absent or never set.
     * The same holds for every getter below.
     */
    public AnimalBean getAnimal() {
        return Animal;
    }

    /**
     * Replaces the whole group; passing null clears it, so later getters return null.
     */
    public void setAnimal(AnimalBean Animal) {
        this.Animal = Animal;
    }

    public AnimationBean getAnimation() {
        return Animation;
    }

    public void setAnimation(AnimationBean Animation) {
        this.Animation = Animation;
    }

    public ArtBean getArt() {
        return Art;
    }

    public void setArt(ArtBean Art) {
        this.Art = Art;
    }

    public BeautyBean getBeauty() {
        return Beauty;
    }

    public void setBeauty(BeautyBean Beauty) {
        this.Beauty = Beauty;
    }

    public CharacterBean getCharacter() {
        return Character;
    }

    public void setCharacter(CharacterBean Character) {
        this.Character = Character;
    }

    public ChristmasBean getChristmas() {
        return Christmas;
    }

    public void setChristmas(ChristmasBean Christmas) {
        this.Christmas = Christmas;
    }

    public CuteBean getCute() {
        return Cute;
    }

    public void setCute(CuteBean Cute) {
        this.Cute = Cute;
    }

    public FoodBean getFood() {
        return Food;
    }

    public void setFood(FoodBean Food) {
        this.Food = Food;
    }

    public GameBean getGame() {
        return Game;
    }

    public void setGame(GameBean Game) {
        this.Game = Game;
    }

    public GunBean getGun() {
        return Gun;
    }

    public void setGun(GunBean Gun) {
        this.Gun = Gun;
    }

    public HideBean getHide() {
        return Hide;
    }

    public void setHide(HideBean Hide) {
        this.Hide = Hide;
    }

    public IPBean getIP() {
        return IP;
    }

    public void setIP(IPBean IP) {
        this.IP = IP;
    }

    public ObjectBean getObject() {
        return Object;
    }

    public void setObject(ObjectBean Object) {
        this.Object = Object;
    }

    public PlantBean getPlant() {
        return Plant;
    }

    public void setPlant(PlantBean Plant) {
        this.Plant = Plant;
    }

    /**
     * Value type for the Animal key. It and the thirteen types after it are non-static inner
     * classes with no access modifier. Creating one therefore needs an enclosing LocalTagBean, as
     * in outer.new AnimalBean(), and code outside this package cannot name the type.
     */
    class AnimalBean {
        private String color;
        /**
         * This is a raw List with no element type, so callers must cast each element themselves.
         * It is null until setData runs.
         */
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        /**
         * Keeps the given list by reference, so later changes to that list show through getData.
         */
        public void setData(List data) {
            this.data = data;
        }

        /**
         * Leaves color and data null; all fourteen nested types have this same empty constructor.
         */
        public AnimalBean() {
        }
    }

    /**
     * Value type for the Animation key, with the same color and data fields and accessors as
     * AnimalBean. A change to that shape must be repeated in each of the fourteen types.
     */
    class AnimationBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public AnimationBean() {
        }
    }

    /**
     * Value type for the Art key, identical in shape to AnimalBean.
     */
    class ArtBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public ArtBean() {
        }
    }

    /**
     * Value type for the Beauty key; data is again an untyped list.
     */
    class BeautyBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public BeautyBean() {
        }
    }

    /**
     * Value type for the Character key; both of its fields start null.
     */
    class CharacterBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public CharacterBean() {
        }
    }

    /**
     * Value type for the Christmas key; setData keeps the caller's list by reference.
     */
    class ChristmasBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public ChristmasBean() {
        }
    }

    /**
     * Value type for the Cute key; color is stored as a plain string with no parsing.
     */
    class CuteBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public CuteBean() {
        }
    }

    /**
     * Value type for the Food key, with the same two fields and four accessors as AnimalBean.
     */
    class FoodBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public FoodBean() {
        }
    }

    /**
     * Value type for the Game key; it needs an enclosing LocalTagBean to be created.
     */
    class GameBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public GameBean() {
        }
    }

    /**
     * Value type for the Gun key; getData returns null when nothing was set.
     */
    class GunBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public GunBean() {
        }
    }

    /**
     * Value type for the Hide key, shaped like every other group here.
     */
    class HideBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public HideBean() {
        }
    }

    /**
     * Value type for the IP key, read from the JSON key spelled IP.
     */
    class IPBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public IPBean() {
        }
    }

    /**
     * Value type for the Object key; its field in the outer class is also named Object.
     */
    class ObjectBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public ObjectBean() {
        }
    }

    /**
     * Value type for the Plant key, the last of the fourteen groups.
     */
    class PlantBean {
        private String color;
        private List data;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }

        public PlantBean() {
        }
    }
}
