package com.zalradex.crossstitch.model;

import android.graphics.Bitmap;

import com.zalradex.crossstitch.bean.OnePiece;
import com.zalradex.crossstitch.util.BitmapUtil;
import com.zalradex.crossstitch.util.ByteUtil;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Entity
public class CrossStitch {
    @Id
    private Long id;
    private int rows;
    private int columns;
    private int colorNum;
    private byte[] pieces;
    private byte[] fills;
    private byte[] errors;
    private byte[] errorPieces;
    private int state;
    private int offsetX;
    private int offsetY;
    private int remainNum;
    private int errorNum;
    private int charPos;
    private byte[] protectes;
    private byte[] chars;
    private byte[] colors;
    private byte[] colorRemains;
    private int scaleCtrlpanel;
    private byte[] order;
    public int getScaleCtrlpanel() {
        return scaleCtrlpanel;
    }

    public void setScaleCtrlpanel(int scaleCtrlpanel) {
        this.scaleCtrlpanel = scaleCtrlpanel;
    }

    public byte[] getColorRemains() {
        return colorRemains;
    }

    public void setColorRemains(byte[] colorRemains) {
        this.colorRemains = colorRemains;
    }

    public byte[] getColors() {
        return colors;
    }

    public void setColors(byte[] colors) {
        this.colors = colors;
    }

    public byte[] getChars() {
        return chars;
    }

    public void setChars(byte[] chars) {
        this.chars = chars;
    }

    public byte[] getProtectes() {
        return protectes;
    }

    public void setProtectes(byte[] protectes) {
        this.protectes = protectes;
    }

    public int getCharPos() {
        return charPos;
    }

    public void setCharPos(int charPos) {
        this.charPos = charPos;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public byte[] getErrorPieces() {
        return errorPieces;
    }

    public void setErrorPieces(byte[] errorPieces) {
        this.errorPieces = errorPieces;
    }

    public byte[] getErrors() {
        return errors;
    }

    public void setErrors(byte[] errors) {
        this.errors = errors;
    }

    public byte[] getFills() {
        return fills;
    }

    public void setFills(byte[] fills) {
        this.fills = fills;
    }

    public byte[] getPieces() {
        return pieces;
    }

    public void setPieces(byte[] pieces) {
        this.pieces = pieces;
    }

    public int getColorNum() {
        return colorNum;
    }

    public void setColorNum(int colorNum) {
        this.colorNum = colorNum;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public CrossStitch(char[][] pieceArr, boolean[][] fillArr, boolean[][] errorArr, char[][] errorPieceArr, int state, int offsetX, int offsetY, int remainNum, int errorNum, char charIdx, boolean[] protectArr, ArrayList<Integer> orderList, Map<Character, OnePiece> charMapOnePiece) {
        this.pieces = ByteUtil.charMatrixToBytes(pieceArr);
        this.fills = ByteUtil.booleanMatrixToBytes(fillArr);
        this.errors = ByteUtil.booleanMatrixToBytes(errorArr);
        this.errorPieces = ByteUtil.charMatrixToBytes(errorPieceArr);
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.remainNum = remainNum;
        this.errorNum = errorNum;
        this.charPos = charIdx;
        this.protectes = ByteUtil.booleanArrayToBytes(protectArr);
        this.rows=pieceArr.length;
        this.columns=pieceArr[0].length;
        this.colorNum=charMapOnePiece.size();
        this.scaleCtrlpanel=0;

        char[] charArr=new char[colorNum];
        int[] colorArr=new int[colorNum];
        int[] remainArr=new int[colorNum];
        for(char charIndex:charMapOnePiece.keySet()){
            OnePiece onePiece=charMapOnePiece.get(charIndex);
            charArr[charIndex]=onePiece.getWord();
            colorArr[charIndex]=onePiece.getColor();
            remainArr[charIndex]=onePiece.getRemainNum();
        }
        this.chars=ByteUtil.charArrayToBytes(charArr);
        this.colors=ByteUtil.intArrayToBytes(colorArr);
        this.colorRemains=ByteUtil.intArrayToBytes(remainArr);
        this.order=ByteUtil.integerListToBytes(orderList);
    }

    @Generated(hash = 1811666503)
    public CrossStitch(Long id, int rows, int columns, int colorNum, byte[] pieces,
                       byte[] fills, byte[] errors, byte[] errorPieces, int state, int offsetX,
                       int offsetY, int remainNum, int errorNum, int charPos, byte[] protectes,
                       byte[] chars, byte[] colors, byte[] colorRemains, int scaleCtrlpanel,
                       byte[] order) {
        this.id = id;
        this.rows = rows;
        this.columns = columns;
        this.colorNum = colorNum;
        this.pieces = pieces;
        this.fills = fills;
        this.errors = errors;
        this.errorPieces = errorPieces;
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.remainNum = remainNum;
        this.errorNum = errorNum;
        this.charPos = charPos;
        this.protectes = protectes;
        this.chars = chars;
        this.colors = colors;
        this.colorRemains = colorRemains;
        this.scaleCtrlpanel = scaleCtrlpanel;
        this.order = order;
    }

    public void updateProgress(boolean[][] fillArr, boolean[][] errorArr, char[][] errorPieceArr, int state, int offsetX, int offsetY, int remainNum, int errorNum, char charIdx, boolean[] protectArr, ArrayList<Integer> orderList, Map<Character, OnePiece> charMapOnePiece) {
        this.fills = ByteUtil.booleanMatrixToBytes(fillArr);
        this.errors = ByteUtil.booleanMatrixToBytes(errorArr);
        this.errorPieces = ByteUtil.charMatrixToBytes(errorPieceArr);
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.remainNum = remainNum;
        this.errorNum = errorNum;
        this.charPos = charIdx;
        this.protectes = ByteUtil.booleanArrayToBytes(protectArr);
        this.scaleCtrlpanel=0;

        int[] remainArr=new int[colorNum];
        for(char charIndex:charMapOnePiece.keySet()){
            OnePiece onePiece=charMapOnePiece.get(charIndex);
            remainArr[charIndex]=onePiece.getRemainNum();
        }
        this.colorRemains=ByteUtil.intArrayToBytes(remainArr);
        this.order=ByteUtil.integerListToBytes(orderList);
    }



    public char[][] getPieceArr(){
        return ByteUtil.bytesToCharMatrix(pieces,rows,columns);
    }
    public boolean[][] getFillArr(){
        return ByteUtil.bytesToBooleanMatrix(fills,rows,columns);
    }

    public boolean[][] getErrorArr(){
        return ByteUtil.bytesToBooleanMatrix(errors,rows,columns);
    }

    public char[][] getErrorPieceArr(){
        return ByteUtil.bytesToCharMatrix(errorPieces,rows,columns);
    }

    public boolean[] getProtectArr(){
        return ByteUtil.bytesToBooleanArray(protectes,colorNum);
    }
    public char getCharIdx(){
        return (char)charPos;
    }

    public ArrayList<Integer> getOrderList(){
        return ByteUtil.bytesToIntegerList(order);
    }

    public Map<Character, OnePiece> getCharMapOnePiece(Bitmap bitmap){
        Map<Character, OnePiece> result=new HashMap<>(colorNum);
        char[] charArr=ByteUtil.bytesToCharArray(chars);
        int[] colorArr=ByteUtil.bytesToIntArray(colors);
        int[] remainArr=ByteUtil.bytesToIntArray(colorRemains);
        for(int i=0;i<colorNum;i++){
            result.put((char)i,new OnePiece(charArr[i],colorArr[i],BitmapUtil.tintColor(bitmap,colorArr[i]),remainArr[i]));
        }
        return result;
    }
    public byte[] getOrder() {
        return order;
    }

    public void setOrder(byte[] order) {
        this.order = order;
    }
}
