// Full test: answers stay hidden until submit, which shows the score and keeps the attempt
function chooseOption(question, option) {
    question.querySelectorAll('.selected').forEach(function (selected) {
        selected.classList.remove('selected');
    });
    option.classList.add('selected');
}

function submitTest() {
    var score = document.querySelectorAll('.selected[data-right]').length;
    timer = false;
    document.querySelectorAll('.question').forEach(function (question) {
        question.classList.add('answered');
    });
    document.getElementById('score').textContent = 'Score: ' + score + ' / ' + totalquestions;
    document.getElementById('submitbutton').remove();
    testPageJSInterface.submitFullTest(score, totalquestions);
    // A submitted test is not saved for resuming
    saveTestData = function () { };
}
