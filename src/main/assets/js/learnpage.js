// Learn test: a picked option shows at once whether it is right
document.addEventListener('DOMContentLoaded', function () {
    document.querySelectorAll('.option.selected').forEach(function (option) {
        option.parentNode.classList.add('answered');
    });
});

function chooseOption(question, option) {
    question.classList.add('answered');
    option.classList.add('selected');
}

function restartCurrentTest() {
    answerstats = {validate: {}};
    atquestion = 0;
    totalSeconds = 0;
    document.querySelectorAll('.answered, .selected').forEach(function (element) {
        element.classList.remove('answered', 'selected');
    });
    countAnswered();
    testPageJSInterface.restartTest();
    window.scrollTo(0, 0);
}
