package app.battle2;

public class SaveData {
}
